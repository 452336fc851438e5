package main.scala.util

object misc {

  /**
   * Raised by the parser and the formula classes; the message says what failed and on which input.
   */
  case class Error(message: String) extends Exception(message)
}
