/*
 * A Kotlin function reference to urlRewriter, which takes a String and returns a String, bound to
 * the given receiver and owner.
 */
package reflect;

import kotlin.jvm.internal.FunctionReference;

public class UrlRewriterReference extends FunctionReference {
    public UrlRewriterReference(Object receiver, Class owner) {
        // Arity 1 matches the single String parameter in the signature.
        super(1, receiver, owner, "urlRewriter", "urlRewriter(Ljava/lang/String;)Ljava/lang/String;", 0);
    }
}
