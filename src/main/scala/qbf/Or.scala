/*
 * Disjunction node printed as parenthesized infix; clauseToDimacs joins its literals with spaces.
 */
package main.scala.qbf

case class Or(
  f1: Qbf,
  f2: Qbf)
  extends Qbf {
  override def toString: String = "(" + f1.toString() + "\u2228" + f2.toString() + ")"

}
