/*
 * Function base with arity fixed at construction; its text form comes from Reflection.
 */
package runtime

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

public abstract class Lambda<out R>(override val arity: Int) : FunctionBase<R>, java.io.Serializable {
    override fun toString(): String = Reflection.renderLambdaToString(this)
}
