/*
 * Runs Example.main on the example file with standard output captured, then decides the printed
 * QDIMACS with depqbf.
 */
package main.scala.example

import java.io.{ByteArrayOutputStream, PrintStream}

import org.junit.Assert._
import org.junit.Test

import main.scala.util.Depqbf._

class ExampleTest {

  private def run(statement: String): List[String] = {
    val out = new ByteArrayOutputStream
    val stdout = System.out
    System.setOut(new PrintStream(out))
    // The finally restores the real standard output even when main throws, so later tests print
    // normally.
    try Example.main(Array(example, statement)) finally System.setOut(stdout)
    out.toString.split("\n").toList
  }

  /** The QBF is true exactly when the statement is not credulously accepted. */
  @Test def decidesTheExample(): Unit = {
    assertFalse(decideLines(run("a")))
    assertTrue(decideLines(run("b")))
  }
}
