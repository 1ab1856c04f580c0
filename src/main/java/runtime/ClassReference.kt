/*
 * Wraps a Java class as a declaration container with no members. Equality and hash depend only on
 * jClass, so moduleName never affects them.
 */
package runtime

class ClassReference(override  val jClass: Class<*>, private val moduleName: String) : ClassBasedDeclarationContainer {
    override val members: Collection<kotlin.reflect.KCallable<*>> get() = emptyList()
    override fun equals(other: Any?): Boolean = other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String =
        "$jClass (Kotlin reflection is not available)"
}
