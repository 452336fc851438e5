/*
 * Builds one definitional-form CNF encoding whose label e, at `offset`, is equivalent to the
 * conjunction of three sub-encodings: Coherent, TwoValued and AllPairsLessOrEqual2 over k and j.
 * The lazy label ids form a chain, each placed after the labels used by the previous part, so the
 * parts never share ids. The counts add the parts' figures to the clauses for e. Printing writes
 * each part's clauses, then those defining e.
 */
package main.scala.encodingPCNFOpt

import main.scala.adf.Adf
import main.scala.qbf.{Not, Or, Variable}
import main.scala.functionsForEncoding.{EncodingFunct}

class Extension2(adf: Adf, j: Int, k: Int, offset: Int)
  extends Encoding(adf: Adf, j: Int) {

  private lazy val labelForEncodingFormula = new Variable(offset)

  /**
   * Coherent takes the id right after e. Each later id comes from EncodingFunct.newLabel, given
   * the previous label and that part's label count.
   */
  private lazy val labelForCoherentId = offset + 1
  private lazy val labelForCoherent = new Variable(labelForCoherentId)
  private lazy val coherent = new Coherent(adf, j, labelForCoherent.id)

  private lazy val labelForNoUndefinedId =
    EncodingFunct.newLabel(labelForCoherentId, coherent.numberOfLabelsDefForm)
  private lazy val labelForNoUndefined =
    new Variable(labelForNoUndefinedId)
  private lazy val twoValued =
    new TwoValued(adf, j, labelForNoUndefined.id)

  private lazy val labelForAllPairsLessOrEqualId =
    EncodingFunct.newLabel(labelForNoUndefinedId, twoValued.numberOfLabelsDefForm)
  private lazy val labelForAllPairsLessOrEqual =
    new Variable(labelForAllPairsLessOrEqualId)
  private lazy val allPairsLessOrEqual =
    new AllPairsLessOrEqual2(adf, k, j, generateMap, labelForAllPairsLessOrEqual.id)

  lazy val numberOfVariablesNonDefForm: Int =
    4*numberOfStatementsInAdf

  /**
   * Labels of the three parts plus e itself.
   */
  lazy val numberOfLabelsDefForm =
    coherent.numberOfLabelsDefForm +
    twoValued.numberOfLabelsDefForm +
    allPairsLessOrEqual.numberOfLabelsDefForm +
    1 //Label e

  //4 extra clauses for e (3 to set e, plus 1 to satisfy e)
  lazy val numberOfClausesDefForm =
    coherent.numberOfClausesDefForm + twoValued.numberOfClausesDefForm +
    allPairsLessOrEqual.numberOfClausesDefForm + 4

  lazy val numberOfVariablesDefForm =
    numberOfVariablesNonDefForm + numberOfLabelsDefForm

  //Print p and e in definitional form, i.e. (x or -e), (y or -e), (-x -y or e)
  def printDefinitionalFormInDimacsFormat(printer: java.io.PrintWriter) = {
    coherent.printDefinitionalFormInDimacsFormat(printer)
    twoValued.printDefinitionalFormInDimacsFormat(printer)
    allPairsLessOrEqual.printDefinitionalFormInDimacsFormat(printer)
    // If all three part labels hold, this forces e. The next three clauses force each label when e
    // holds, so e equals their conjunction.
    printClauseInDimacsFormat(
      Or(labelForEncodingFormula,Or(Or(Not(labelForCoherent), Not(labelForAllPairsLessOrEqual)), Not(labelForNoUndefined))), printer)

    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), labelForCoherent), printer)
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), labelForAllPairsLessOrEqual), printer)
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), labelForNoUndefined), printer)
  }

  //Maps every statement to itself
  private def generateMap: Map[main.scala.bf.Bf, main.scala.bf.Bf] = {
    val emptyMap: Map[main.scala.bf.Bf, main.scala.bf.Bf] = Map()
    // Keys and values are the same statements; a repeated statement just rewrites its own entry.
    adf.statements.foldLeft(emptyMap)((ms, s) =>
      ms + (s -> s)
    )
  }
}
