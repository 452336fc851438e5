package main.scala.functionsForEncoding

import org.junit.Assert._
import org.junit.Test

import main.scala.bf._
import main.scala.util.Depqbf.truth

/**
 * valueTrue and valueFalse against Kleene's tables, with t, u, f as 1, 1/2, 0: ¬x = 1 - x,
 * ∧ = min, ∨ = max.
 */
class EncodingFunctTest {
  private val values = Seq(1.0, 0.5, 0.0)
  private val (s1, s2) = (BVariable(1), BVariable(2))

  /** Copy 1 of two statements: statement s is variable 4 + s when true and 6 + s when false. */
  private def check(f: Bf, kleene: (Double, Double) => Double): Unit =
    for (v1 <- values; v2 <- values) {
      val value = Map(1 -> v1, 2 -> v2)
      val assignment = (id: Int) => if (id <= 6) value(id - 4) == 1.0 else value(id - 6) == 0.0
      val expected = kleene(v1, v2)
      val at = f.toString + " at " + v1 + ", " + v2
      assertEquals(at, expected == 1.0, truth(EncodingFunct.valueTrue(1, f, 2), assignment))
      assertEquals(at, expected == 0.0, truth(EncodingFunct.valueFalse(1, f, 2), assignment))
    }

  @Test def threeValuedTables(): Unit = {
    def iff(x: Double, y: Double) = math.max(math.min(x, y), math.min(1 - x, 1 - y))
    check(s1, (x, _) => x)
    check(BTrue(), (_, _) => 1.0)
    check(BFalse(), (_, _) => 0.0)
    check(UnBF(Not(), s1), (x, _) => 1 - x)
    check(BinBF(And(), s1, s2), math.min)
    check(BinBF(Or(), s1, s2), math.max)
    check(BinBF(Implies(), s1, s2), (x, y) => math.max(1 - x, y))
    check(BinBF(Iff(), s1, s2), iff)
    check(BinBF(XOr(), s1, s2), (x, y) => 1 - iff(x, y))
  }
}
