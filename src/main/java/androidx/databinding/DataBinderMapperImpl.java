/*
 * Adds the app's own generated mapper, so lookups for its layouts resolve through this merged
 * mapper.
 */
package androidx.databinding;

/**
 * The data binding processor generates this class in every app; DataBindingUtil creates it by
 * this name and asks it for the binding of each layout.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.solmelix.androidtoolbox.beta.DataBinderMapperImpl());
    }
}
