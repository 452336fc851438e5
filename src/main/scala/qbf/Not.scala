/*
 * Negation node; prints a prefix symbol directly before its operand, without parentheses.
 */
package main.scala.qbf

case class Not(
  f: Qbf)
  extends Qbf {
  override def toString: String = "\u00AC" + f.toString()
}
