/*
 * Propositional variable leaf keyed by an integer id; prints the bare id, so Variable(7) shows
 * "7".
 */
package main.scala.qbf

case class Variable(
  id: Int)
  extends Qbf {
  override def toString: String = id.toString()

}
