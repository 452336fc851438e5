/*
 * Constant false leaf; it keeps the default case-class text "False()" and clauseToDimacs renders
 * it as an empty string.
 */
package main.scala.qbf

case class False() extends Qbf {
}
