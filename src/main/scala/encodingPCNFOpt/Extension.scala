package main.scala.encodingPCNFOpt

import main.scala.adf.Adf
import main.scala.qbf.{Not, Or, Variable}
import main.scala.functionsForEncoding.{EncodingFunct}

class Extension(adf: Adf, j: Int, k: Int, offset: Int)
  extends Encoding(adf: Adf, j: Int) {

  /**
   * Ids from offset upward belong to this encoding: offset itself is the label e of the whole
   * formula, and offset+1 labels the coherent part.
   */
  private lazy val labelForEncodingFormula = new Variable(offset)

  private lazy val labelForCoherentId = offset + 1
  private lazy val labelForCoherent = new Variable(labelForCoherentId)
  private lazy val coherent = new Coherent(adf, j, labelForCoherent.id)

  /**
   * Each label comes after the labels used by the previous part, so reading this forces coherent
   * to be built first. The order coherent, twoValued, allPairs fixes every id.
   */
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
    new AllPairsLessOrEqual(adf, k, j, generateMap, labelForAllPairsLessOrEqual.id)

  private lazy val numberOfVariablesAndClausesForDefFormPerLessEqualClause =
    numberOfVariablesAndClausesForLabellingPerLessOrEqualClause

  /*Computes number of props & clauses produced by 1 instance of less or equal*/
  private def numberOfVariablesAndClausesForLabellingPerLessOrEqualClause = {
    // head throws on an ADF without statements. The counts come from one instance that pairs the
    // first statement with itself, and they are used once per statement.
    val s = adf.statements.head
    val leq = new LessOrEqual(adf, k, j, s, s, offset)
    //The minus 4 comes from the version without labelling, which has overlap of 4 with the labelling
    val numVariables = leq.numberOfVariablesDefForm - 4
    val numClauses = leq.numberOfClausesDefForm
    (numVariables, numClauses)
  }

  //Maps every statement to itself
  private def generateMap: Map[main.scala.bf.Bf, main.scala.bf.Bf] = {
    val emptyMap: Map[main.scala.bf.Bf, main.scala.bf.Bf] = Map()
    // Identity map over all statements; an ADF without statements gives an empty map.
    adf.statements.foldLeft(emptyMap)((ms, s) =>
      ms + (s -> s)
    )
  }

  lazy val numberOfVariablesNonDefForm: Int =
    // With 3 statements this gives 12 variables.
    4*numberOfStatementsInAdf

  lazy val numberOfLabelsDefFormUpperBound =
    coherent.numberOfLabelsDefForm +
    twoValued.numberOfLabelsDefForm +
    allPairsLessOrEqual.numberOfVariablesDefFormUpperBound +
    1 //Label of encoding

  lazy val numberOfLabelsDefForm =
    coherent.numberOfLabelsDefForm +
    twoValued.numberOfLabelsDefForm +
    numberOfStatementsInAdf*numberOfVariablesAndClausesForDefFormPerLessEqualClause._1 +
    1 +//Label e
    1

  //i_leq_j = (l1<->r1), ..., (l_n <-> r_n)
  //=(-l1 V r1), (l1 V -r1), ..., (-l_n V r_n), (l_n V -r_n)
  //Clauses of allPairsLessOrEqual: those of each less or equal, one per statement and the top one
  private lazy val numberOfClausesAllPairsLessOrEqualDefForm = {
    numberOfStatementsInAdf*numberOfVariablesAndClausesForDefFormPerLessEqualClause._2 + numberOfStatementsInAdf + 1
  }

  //4 extra clauses for e
  lazy val numberOfClausesDefForm =
    coherent.numberOfClausesDefForm + twoValued.numberOfClausesDefForm +
    numberOfClausesAllPairsLessOrEqualDefForm + 4

  lazy val numberOfVariablesDefForm =
    numberOfVariablesNonDefForm + numberOfLabelsDefForm

  //Print p and e in definitional form, i.e. (x or -e), (y or -e), (-x -y or e)
  def printDefinitionalFormInDimacsFormat(printer: java.io.PrintWriter) = {
    coherent.printDefinitionalFormInDimacsFormat(printer)
    twoValued.printDefinitionalFormInDimacsFormat(printer)
    allPairsLessOrEqual.printDefinitionalFormInDimacsFormat(printer)
    // With the three clauses below this makes e equivalent to coherent and allPairs and
    // noUndefined. This clause forces e when all three hold; the others force each of them when e
    // holds.
    printClauseInDimacsFormat(
      Or(labelForEncodingFormula,Or(Or(Not(labelForCoherent), Not(labelForAllPairsLessOrEqual)),Not(labelForNoUndefined))), printer)

    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), labelForCoherent), printer)
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), labelForAllPairsLessOrEqual), printer)
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), labelForNoUndefined), printer)
  }
}
