package app.checkin

import android.content.Context

/**
 * Toolbox-specific subclass of [SessionManager]
 *
 * @param context context passed to [SessionManager]
 */
class ToolboxSession(context: Context) : SessionManager(context)
