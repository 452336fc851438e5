/*
 * Existential quantifier node; prints E, the variable id, then the body, e.g. "E3" followed by the
 * body's text.
 */
package main.scala.qbf

case class Exists(
  v: Variable,
  f: Qbf)
  extends Qbf {
  override def toString: String = "E" + v.toString() + f.toString()

}
