/*
 * Constant true leaf; clauseToDimacs emits it as the tautology clause "1 -1".
 */
package main.scala.qbf

case class True() extends Qbf {
}
