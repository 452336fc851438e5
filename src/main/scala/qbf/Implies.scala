/*
 * Implication node printed as parenthesized infix; nnf rewrites it into Or and Not.
 */
package main.scala.qbf

case class Implies(
  f1: Qbf,
  f2: Qbf)
  extends Qbf {
  override def toString: String = "(" + f1.toString() + "\u21D2" + f2.toString() + ")"

}
