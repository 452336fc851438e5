/*
 * Encodes, for an ADF and index j, the rule that no statement satisfies both tau1 and tau2, as one
 * clause ¬tau1 ∨ ¬tau2 per statement. It can print that clause set after a QDIMACS header, or
 * print only the clauses. It can also print a definitional form: each statement's clause gets a
 * label variable equivalent to it, and one further label at offset is equivalent to all of them
 * together. The lazy counts size these clause sets for headers.
 */
package main.scala.encodingPCNFOpt

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.qbf.Variable
import main.scala.qbf.Qbf
import main.scala.qbf.Not
import main.scala.qbf.Or
import java.io.PrintWriter
import main.scala.functionsForEncoding.EncodingFunct

class Coherent(adf: Adf, j: Int, offset: Int) extends Encoding(adf, j) {

  /**
   * Two variables per statement; with 3 statements that is 6 variables and 3 clauses, and the
   * definitional form adds 4 labels and 13 clauses.
   */
  lazy val numberOfVariablesNonDefForm = 2 * numberOfStatementsInAdf
  lazy val numberOfClausesNonDefForm = numberOfStatementsInAdf
  lazy val numberOfLabelsDefForm = numberOfClausesNonDefForm + 1
  /**
   * One clause for the top label, n clauses tying it to each statement label, and three clauses
   * per statement defining that statement's label.
   */
  lazy val numberOfClausesDefForm = 1 + 4 * numberOfClausesNonDefForm
  lazy val numberOfVariablesDefForm = numberOfVariablesNonDefForm + numberOfLabelsDefForm

  def printInDimacsFormat(printer: PrintWriter): Unit = {
    // The header uses the non-definitional counts, so it fits only the plain per-statement clause
    // set printed below.
    printQDimacsHeader(printer, numberOfVariablesNonDefForm, numberOfClausesNonDefForm)
    printClausesInDimacsFormat(notValueInconsistentClauseForm, printer)
  }

  def printMatrixInDimacsFormat(printer: PrintWriter): Unit = {
    printClausesInDimacsFormat(notValueInconsistentClauseForm, printer)
  }

  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    val n = numberOfStatementsInAdf

    // gives every statement its own label variable, numbered upwards from offset + 1
    def generateLabelsForClauses: Map[BVariable, Variable] = {
      var label = offset
      var map: Map[BVariable, Variable] = Map[BVariable, Variable]()
      
      adf.statements foreach {s =>
        label = label + 1
        map = map + (s -> Variable(label))  
      }
      
      map
    }

    val labelsForClauses = generateLabelsForClauses
    
    // The offset itself labels the whole formula, so the labels span offset to offset + n.
    val labelForEncodingFormula = Variable(offset)
    // Builds offset ∨ ¬l1 ∨ … ∨ ¬ln, so when every statement label is true the top label is forced
    // true.
    val c1 = labelsForClauses.foldLeft(labelForEncodingFormula: Qbf)((q, l) => Or(q, Not(l._2)))
    
    printer.println(c1.clauseToDimacs + " 0")
    
    // The converse direction: the top label implies each statement label, making it equivalent to
    // their conjunction.
    labelsForClauses foreach (l => printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), l._2), printer))
    
    // ¬l ∨ clause makes the label imply its clause. tau1 ∨ l and tau2 ∨ l say that a false label
    // forces tau1 and tau2, which falsifies the clause. So the label holds exactly when the clause
    // does.
    labelsForClauses foreach {l => 
      printClauseInDimacsFormat(Or(Not(l._2), notValueInconsistentClauseForm(l._1)), printer)
      printClauseInDimacsFormat(Or(EncodingFunct.tau1(j, l._1, n), l._2), printer)
      printClauseInDimacsFormat(Or(EncodingFunct.tau2(j, l._1, n), l._2), printer)
    }
  }
  
  /**
   * The clause is false only when tau1 and tau2 both hold for s at j.
   */
  private def notValueInconsistentClauseForm(s: BVariable): Qbf = {
    val n = numberOfStatementsInAdf
    Or(Not(EncodingFunct.tau1(j, s, n)), Not(EncodingFunct.tau2(j, s, n)))
  }
}
