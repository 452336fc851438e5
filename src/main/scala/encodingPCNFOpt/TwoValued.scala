/*
 * Prints, in DIMACS form, a CNF requiring for each ADF statement the disjunction of tau1 and tau2
 * under index j. printInDimacsFormat adds a QDIMACS header sized by the plain counts, while
 * printMatrixInDimacsFormat prints only the clauses. The definitional form adds one label per
 * statement plus a top label at offset, and its clause and label counts must match what it prints.
 */
package main.scala.encodingPCNFOpt

import main.scala.adf.Adf
import main.scala.qbf.Qbf
import main.scala.qbf.Or
import main.scala.qbf.Variable
import main.scala.qbf.Not
import main.scala.bf.BVariable
import java.io.PrintWriter
import main.scala.functionsForEncoding.EncodingFunct

class TwoValued (adf: Adf, j: Int, offset: Int) extends Encoding(adf: Adf, j: Int) {
	
	lazy val numberOfVariablesNonDefForm: Int = 2 * numberOfStatementsInAdf
	
	lazy val numberOfClausesNonDefForm: Int = numberOfStatementsInAdf
	
	lazy val numberOfLabelsDefForm: Int = numberOfClausesNonDefForm  + 1
	
	/**
	 * One top clause, then per statement one clause from the top label and three defining its own
	 * label: with 3 statements, 1 + 4*3 = 13.
	 */
	lazy val numberOfClausesDefForm: Int = 1 + 4 * numberOfClausesNonDefForm
	 
	lazy val numberOfVariablesDefForm: Int = numberOfVariablesNonDefForm + numberOfLabelsDefForm
	
	private def notValueUndecidedClauseForm(s: BVariable): Qbf = {
	  val n = numberOfStatementsInAdf
	  new Or(EncodingFunct.tau1(j, s, n), EncodingFunct.tau2(j, s,n))
	}
		
	def printInDimacsFormat(printer: PrintWriter): Unit = {
		printQDimacsHeader(printer, numberOfVariablesNonDefForm, numberOfClausesNonDefForm)
		printClausesInDimacsFormat(notValueUndecidedClauseForm, printer)
	}
	
	def printMatrixInDimacsFormat(printer: PrintWriter): Unit = {
		printClausesInDimacsFormat(notValueUndecidedClauseForm, printer)
	}
	
	def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
	    // assigns each statement a fresh label, numbered consecutively after offset
	    def generateLabelsForClauses(): Map[BVariable, Variable] = {
	      var label = offset
	      var map = Map[BVariable, Variable]()
	      
	      for { s <- adf.statements } {
	    	  label = label + 1
	    	  map = map + (s -> new Variable(label))		  
	      }
	      
	      map
	    }
	    
	    val n = numberOfStatementsInAdf
	    val labelsForClauses = generateLabelsForClauses()
	    // The top label is offset itself and statement labels start at offset + 1, so offset 10
	    // with three statements uses labels 10 to 13.
	    val labelForEncodingFormula = new Variable(offset)
	    // With the next line, this makes the top label equivalent to the conjunction of all
	    // statement labels.
	    val c1 = labelsForClauses.foldLeft(labelForEncodingFormula: Qbf)((q,l) => new Or(q, new Not(l._2)))
		printer.println(c1.clauseToDimacs + " 0")
		labelsForClauses.foreach(l => printClauseInDimacsFormat(new Or(new Not(labelForEncodingFormula), l._2),printer))
		labelsForClauses.foreach{ l => 
            // These three clauses make each statement label equivalent to tau1 or tau2 for its
            // statement.
            printClauseInDimacsFormat(new Or(new Not(l._2), notValueUndecidedClauseForm(l._1)),printer);
            printClauseInDimacsFormat(new Or(new Not(EncodingFunct.tau1(j, l._1, n)), l._2),printer);
            printClauseInDimacsFormat(new Or(new Not(EncodingFunct.tau2(j, l._1, n)), l._2),printer)
        }
	  
	}

}
