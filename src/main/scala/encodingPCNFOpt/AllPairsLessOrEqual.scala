package main.scala.encodingPCNFOpt

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.Bf
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.qbf.{Qbf, Variable, Or, Not}

/** Apply LEQ to specified pairs.
  *
  * @param adf the ADF.
  * @param j denotes the number of the argument.
  * @param k denotes the number of the part in the argument (kth part).
  * @param pairs for which LEQ encoding is applied
  * @param offset (calculated from the beginning of the argument encoding)
  * for numbering variables in this class
  */
class AllPairsLessOrEqual(adf : Adf, j : Int, k : Int, pairs : Map[Bf,Bf], offset : Int) extends Encoding(adf, j){

  /**
   * Both vals are lazy, so this may refer to the one declared further down; a strict val here
   * would read it before it is set.
   */
  private lazy val pairsWithNumberOfVariablesNeeded = numberOfVariablesAndClausesAuxDefFormUpBound._3

  private def numberOfVariablesAndClausesUpBnd: (Int, Int, Map[(Bf, Bf), Int]) ={
    var numberOfVariables = 0
    var numberOfClauses = 0
    var pairsWithNumberOfVariablesNeeded : Map[(Bf,Bf),Int]= Map()
    pairs.foreach({ case (bf1, bf2) =>
      val leq = new LessOrEqual(adf, j, k, bf1, bf2, offset)
      val numberOfVars = leq.numberOfVariablesDefForm
      numberOfVariables += numberOfVars
      numberOfClauses += leq.numberOfClausesUpperBound
      pairsWithNumberOfVariablesNeeded += (bf1,bf2) -> numberOfVars
    })
    (numberOfVariables, numberOfClauses, pairsWithNumberOfVariablesNeeded)
  }

  /** An upper bound on the needed number of variables.
    *
    * @return the upper bound on the needed number of variables
    */
  lazy val numberOfVariablesDefFormUpperBound : Int = numberOfVariablesAndClausesAuxDefFormUpBound._1 + 1

  /** An upper bound on the needed number of clauses.
    *
    * @return the upper bound on the needed number of clauses.
    */
  //One clause says that all pairs together imply the encoding, for each pair
  //we need "<=" and encoding implies the pair's auxiliary formula
  lazy val numberOfClausesDefFormUpperBound : Int = numberOfVariablesAndClausesAuxDefFormUpBound._2 +
    numberOfStatementsInAdf + 1

  private lazy val numberOfVariablesAndClausesAuxDefFormUpBound = numberOfVariablesAndClausesUpBnd

  /** Prints definitional form of the encoding in DIMACS format to file*/
  def printDefinitionalFormInDimacsFormat(printer : PrintWriter) : Unit ={

    // Labels start at offset + 1 because offset itself is the encoding's own variable, which is
    // also why the variable bound adds 1.
    def generateLabelsForAuxiliaryFormulas(): Map[(Bf,Bf),Variable] = {
      var auxLabel = offset + 1
      var labels = Map[(Bf,Bf),Variable]()
      pairs.foreach(p => {
        labels += (p -> new Variable(auxLabel))
        // The next pair's label is derived from this label and the variable count this pair needs.
        auxLabel = EncodingFunct.newLabel(auxLabel,pairsWithNumberOfVariablesNeeded(p))
      })
      labels
    }

    val labelsForAuxFormulas = generateLabelsForAuxiliaryFormulas()
    val labelForEncodingFormula = new Variable(offset)

    //Print that the encoding holds if all auxiliary formulas (one per pair) hold
    val c1 = labelsForAuxFormulas.foldLeft(labelForEncodingFormula : Qbf)((q,l) => Or(q,Not(l._2)))
    printer.println(c1.clauseToDimacs + " 0")

    //Print that the encoding implies each auxiliary formula
    labelsForAuxFormulas.foreach(l => {
      printClauseInDimacsFormat(Or(Not(labelForEncodingFormula),l._2), printer)
    })
    //Print for each pair encoding (without top label!)
    pairs.foreach({ case (bf1, bf2) =>
      // Passing the pair's label as offset makes that sub-encoding's top variable the label used
      // in the clauses above.
      val leq = new LessOrEqual(adf,j,k,bf1,bf2,labelsForAuxFormulas(bf1,bf2).id)
      leq.printDefinitionalFormInDimacsFormat(printer)
    })

  }

}
