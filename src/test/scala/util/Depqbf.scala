package main.scala.util

import java.io.{File, PrintWriter, StringWriter}
import java.lang.ProcessBuilder.Redirect

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.parser.DlParser
import main.scala.qbf._

/**
 * Test helper: parses the .dl files of the tests and decides printed encodings with depqbf.
 */
object Depqbf {
  val example = "examples/example.dl"
  val selfAttacking = "src/test/resources/selfAttacking.dl"

  /**
   * Parses the file with a fresh parser, as a caller does, and returns a lookup of statements by
   * name beside the ADF.
   */
  def parse(file: String): (DlParser, Adf, String => BVariable) = {
    val parser = new DlParser
    val adf = parser.parseDlFile(file)
    (parser, adf, name => new BVariable(parser.varToInt(name)))
  }

  /** The lines that print writes. */
  def lines(print: PrintWriter => Unit): List[String] = {
    val out = new StringWriter
    val printer = new PrintWriter(out)
    print(printer)
    printer.flush()
    out.toString.split("\n").toList
  }

  /** depqbf's answer on the lines: true for SAT (exit 10), false for UNSAT (exit 20). */
  def decideLines(lines: Seq[String]): Boolean = {
    val file = File.createTempFile("encoding", ".qdimacs")
    file.deleteOnExit()
    val printer = new PrintWriter(file)
    lines.foreach(printer.println)
    printer.close()
    val exit = new ProcessBuilder("depqbf", file.getPath)
      .redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start().waitFor()
    exit match {
      case 10 => true
      case 20 => false
      case _ => throw new AssertionError("depqbf exited with " + exit + " on\n" + lines.mkString("\n"))
    }
  }

  def decide(print: PrintWriter => Unit): Boolean = decideLines(lines(print))

  /** Truth value of a quantifier-free formula under the assignment of its variables. */
  def truth(q: Qbf, assignment: Int => Boolean): Boolean = q match {
    case True() => true
    case False() => false
    case Variable(id) => assignment(id)
    case Not(f) => !truth(f, assignment)
    case And(f1, f2) => truth(f1, assignment) && truth(f2, assignment)
    case Or(f1, f2) => truth(f1, assignment) || truth(f2, assignment)
    case Implies(f1, f2) => !truth(f1, assignment) || truth(f2, assignment)
  }
}
