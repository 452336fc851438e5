/*
 * Conjunction node of a formula tree, printed as a parenthesized infix pair.
 */
package main.scala.qbf

case class And(
  f1: Qbf,
  f2: Qbf)
  extends Qbf {
  override def toString: String = "(" + f1.toString() + "\u2227" + f2.toString() + ")"

}
