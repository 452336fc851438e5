package main.scala.util

/**
 * Hands out the integers 1, 2, 3, ... one per call of next().
 */
class Counter {
  private var last = 0

  def next(): Int = {
    last += 1
    last
  }
}
