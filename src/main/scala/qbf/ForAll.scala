/*
 * Universal quantifier node; prints a symbol, the variable id, then the body.
 */
package main.scala.qbf

case class ForAll(
  v: Variable,
  f: Qbf)
  extends Qbf {
  override def toString: String = "\u2200" + v.toString() + f.toString()

}
