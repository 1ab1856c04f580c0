package runtime

import kotlin.reflect.KDeclarationContainer

/**
 * A declaration container backed by exactly one Java class.
 */
public interface ClassBasedDeclarationContainer : KDeclarationContainer {
    /**
     * Returns the runtime Java [Class] instance used to represent the declaration container
     * in the Java reflection API.
     */
    public val jClass: Class<*>
}
