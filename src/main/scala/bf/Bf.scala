/*
 * Represents propositional formulas as a tree of binary and unary operator nodes over
 * integer-numbered variables and the constants true and false, and rewrites them toward
 * conjunctive normal form. nnf pushes negations down to the atoms and rewrites implication and
 * equivalence into And and Or. cnf then distributes Or over And, so running nnf first yields a
 * tree built only of And, Or, Not and atoms. splitClausesInConjunction flattens that result into
 * clauses.
 */
package main.scala.bf

import main.scala.util.misc
import main.scala.qbf.Variable

abstract class Bf {
	def nnf() : Bf = {
  	  this match{
  	    	case BinBF(op: And, f1: Bf, f2: Bf) => (BinBF(And(),f1.nnf(),f2.nnf()))
  	    	case BinBF(op: Or, f1: Bf, f2: Bf) => (BinBF(Or(),(f1.nnf()),(f2.nnf())))
  	    	// Implication becomes ¬A ∨ B. The negated left side is re-normalised, so a Not in
  	    	// front of A is pushed inward at once.
  	    	case BinBF(op: Implies, f1: Bf, f2: Bf) => (BinBF(Or(),UnBF(Not(),f1).nnf(),f2.nnf()))   //¬A ∨ B 
  	    	case BinBF(op: Iff, f1: Bf, f2: Bf) => {
  	    	  												val auxf1 = BinBF(And(),f1.nnf(),f2.nnf())
  	    													val auxf2 = BinBF(And(),UnBF(Not(),f1).nnf(),UnBF(Not(),f2)).nnf()
  	    													BinBF(Or(),auxf1,auxf2)  //(A ∧ B) ∨ (¬A ∧ ¬B)
  	    												}    	    	
  	    	// A double negation is dropped. A negated atom or constant falls to the default case
  	    	// and stays as it is.
  	    	case UnBF(op: Not, UnBF(op2:Not,g)) =>  g.nnf()
  	    	case UnBF(op: Not, BinBF(op2:And,f1,f2)) => 	BinBF(Or(),UnBF(Not(),f1).nnf(),UnBF(Not(),f2).nnf())
  	    	
  	    	case UnBF(op: Not, BinBF(op2:Or,f1,f2)) => 	BinBF(And(),UnBF(Not(),f1).nnf(),UnBF(Not(),f2).nnf())
  	    	
  	    	case UnBF(op: Not, BinBF(op2:Implies,f1,f2)) => 	BinBF(And(),f1.nnf(),UnBF(Not(),f2).nnf()) //¬(A → B) → (A ∧ ¬B) 

  	    	case UnBF(op: Not, BinBF(op2:Iff,f1,f2)) => 	{
  	    												val auxf1 = BinBF(And(),f1.nnf(),UnBF(Not(),f2).nnf())
  	    												val auxf2 = BinBF(And(),UnBF(Not(),f1).nnf(),f2.nnf())
  	    												BinBF(Or(),auxf1,auxf2)  //(A ∧ ¬B) ∨ (¬A ∧ B)
  	    		
  	    											}
  	    	case _ => this
  	    }
	}
		
		
		
	/**
	 * Only rewrites an Or whose direct child is an And. For example, 1 ∨ (2 ∧ 3) becomes (1 ∨ 2) ∧
	 * (1 ∨ 3), and each new Or is distributed again.
	 */
	def distrib(): Bf= {
		this match{
			case BinBF(op:Or,f1,BinBF(op2:And,f5,f6)) => 
								BinBF(And(),BinBF(Or(),f1,f5).distrib(),BinBF(Or(),f1,f6).distrib())
			case BinBF(op:Or,BinBF(op2:And,f8,f9),f2) => 
				 				BinBF(And(),BinBF(Or(),f8,f2).distrib(),BinBF(Or(),f9,f2).distrib())
			case _ => this
		}	
	}
	
	def cnf() : Bf= {
		this match{
			case BinBF(op:Or, f1:Bf, f2:Bf) => 
		  								BinBF(Or(),f1.cnf(),f2.cnf()).distrib() //now distrib 
			case BinBF(op:And, f1:Bf, f2:Bf) => 
		    								BinBF(And(),f1.cnf(),f2.cnf())
			// Implies and Iff nodes also land here and are returned unchanged.
			case _ => this	//BfFalse, BfTrue, BVariable, UnBF -mas internos ya son cnf
		}
	}
	
	def splitClausesInConjunction : List[Bf] = {
		this match{
			case BinBF(And(),f1, f2) => f1.splitClausesInConjunction ::: f2.splitClausesInConjunction
			// Any Or is taken as a clause without checking what lies inside it.
			case BinBF(Or(),f1, f2) =>  List(this)  // must be a clause
			case UnBF(Not(),BVariable(v)) => List(this)
			case BVariable(_) => List(this)
			// True, false, and a Not over anything but a variable all throw.
			case _ => throw new misc.Error("\n Error in splitClausesInConjunction : " + this + "not a conjunction of clauses\n")
		}
	}
	
	def numberOfConjuncts: Int = {
	    this match {
	    	  case BinBF(And(),f1,f2) => f1.numberOfConjuncts + f2.numberOfConjuncts
	    	  case _ => 1
	    }
	}
	
	/**
	 * Counts occurrences, so 1 ∧ ¬1 gives 2, while numberOfVariables gives 1.
	 */
	def upperBoundForNumberOfVariables : Int = {
		this match {
			case BTrue() => 0
			case BFalse() => 0
			case BVariable(id) => 1
			case UnBF(op,f) => f.upperBoundForNumberOfVariables
			case BinBF(op,f1,f2) =>  f1.upperBoundForNumberOfVariables + f2.upperBoundForNumberOfVariables
			case _ => throw new misc.Error("Error in Bf:upperBoundForNumberOfVariables with input: " + this.toString + " ")
		}
	}
	
	def variables : Set[BVariable] = {
		this match {
			case BTrue() => Set()
			case BFalse() => Set()
			case BVariable(id) => Set(new BVariable(id))
			case UnBF(op,f) => f.variables
			case BinBF(op,f1,f2) =>  f1.variables ++ f2.variables
			case _ => throw new misc.Error("ERror in Bf. variables with input " + this.toString + " ")
		}
	}
	
	def numberOfVariables : Int = {
		variables.size
	}
	
		
}

case class BinBF(op:BinOp, f1: Bf, f2:Bf) extends Bf{
  override def toString(): String = 
    		    "("+ f1.toString  + op.toString + f2.toString+")"
}

case class UnBF(op:UnOp, f:Bf) extends Bf{
  override def toString(): String = 
    		    op.toString + f.toString
}


case class BFalse() extends Bf

case class BTrue() extends Bf

case class BVariable(id: Int) extends Bf{

    override def toString(): String= 
	id.toString

	def toQVar :  Variable = new Variable(id);
    
}
