package main.scala.encodingPCNFOpt

import org.junit.Assert._
import org.junit.Test

import main.scala.util.Depqbf
import main.scala.util.Depqbf._

class BuildingBlocksTest {
  private val (_, adf, _) = parse(example)

  /** Unit clauses that fix copy i of the four statements to the values t, f or u in order. */
  private def fix(i: Int, values: String): Seq[Int] = values.zipWithIndex.flatMap { case (v, s) =>
    Seq(if (v == 't') 8 * i + s + 1 else -(8 * i + s + 1), if (v == 'f') 8 * i + s + 5 else -(8 * i + s + 5))
  }

  /** The clauses with the unit clauses added, under a problem line that counts both. */
  private def withUnits(clauses: List[String], units: Seq[Int]): List[String] = {
    val all = clauses ++ units.map(_ + " 0")
    val variables = all.flatMap(_.split(" ")).map(t => math.abs(t.toInt)).max
    ("p cnf " + variables + " " + all.size) :: all
  }

  @Test def coherent(): Unit = {
    val header :: clauses = Depqbf.lines(new Coherent(adf, 0, 9).printInDimacsFormat(_))
    assertTrue(decideLines(header :: clauses))
    assertFalse(decideLines(withUnits(clauses, Seq(1, 5))))
  }

  @Test def twoValued(): Unit = {
    val header :: clauses = Depqbf.lines(new TwoValued(adf, 0, 9).printInDimacsFormat(_))
    assertTrue(decideLines(header :: clauses))
    assertFalse(decideLines(withUnits(clauses, Seq(-1, -5))))
  }

  /** Copy 1 must be two-valued and agree with copy 0 wherever copy 0 is decided. */
  @Test def extension(): Unit = {
    val extension = new Extension(adf, 1, 0, 17)
    val clauses = Depqbf.lines(extension.printDefinitionalFormInDimacsFormat(_))
    assertEquals(clauses.size, extension.numberOfClausesDefForm)
    assertTrue(decideLines(withUnits(clauses, fix(0, "tuuf") ++ fix(1, "tftf") :+ 17)))
    assertFalse(decideLines(withUnits(clauses, fix(0, "tuuf") ++ fix(1, "ftft") :+ 17)))
  }
}
