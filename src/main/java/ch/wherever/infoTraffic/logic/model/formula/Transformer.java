package ch.wherever.infoTraffic.logic.model.formula;

import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Transformer {

/**
 This class encapsulates algorithms operating on kinds of formula
 representations. It has to do with the combinatorial equivalent
 identities of propositional calculus.

 The implementation is based on a Quine-McCluskey minimizing algorithm
 implemented in the QMC class. The Transformer class provides a layer
 of convenience functions to build formula strings from the values
 of a truth table.
 */

/* public constants
 */

    /**
     a disjunctive normal form 
     */
    public static final int DNF_FORM = 0;
    
    /**
     a conjunctive normal form 
     */
    public static final int CNF_FORM = 1;
    
    /**
     a canonic disjunctive normal form 
     */
    public static final int CDNF_FORM = 2;
    
    /**
     a canonic conjunctive normal form 
     */
    public static final int CCNF_FORM = 3;
    
    /**
     a mixed form of disjunctions joined by implications, terms in sorted order
     */
    public static final int MIXSORT_FORM = 4;
    
    /**
     a simplest form depending on 'vown' weights
     */
    public static final int SIMPLE_FORM_VOWN = 5;
    
    /**
     an implication form, terms in their original order
     */
    public static final int IMPNORM_FORM = 94;
    
    /**
     an implication form, terms in reversed order
     */
    public static final int IMPBACK_FORM = 95;
    
    /**
     an implication form, terms in sorted order
     */
    public static final int IMPSORT_FORM = 6;
    
    /**
     a mixed form of disjunctions joined by implications, terms in their original order
     */
    public static final int MIXNORM_FORM = 7;
    
    /**
     a mixed form of disjunctions joined by implications, terms in reversed order
     */
    public static final int MIXBACK_FORM = 8;

    /**
     a simplest form depending on 'v' weights
     */
    public static final int SIMPLE_FORM_V = 10;
    
    /**
     a simplest form depending on 'o' weights
     */
    public static final int SIMPLE_FORM_O = 11;
    
    /**
     a simplest form depending on 'ow' weights
     */
    public static final int SIMPLE_FORM_OW = 12;
    
    /**
     a simplest form depending on 'vo' weights
     */
    public static final int SIMPLE_FORM_VO = 13;
    
    /**
     a simplest form depending on 'vow' weights
     */
    public static final int SIMPLE_FORM_VOW = 14;
    
    /**
     a simplest form depending on 'on' weights
     */
    public static final int SIMPLE_FORM_ON = 15;
    
    /**
     a simplest form depending on 'own' weights
     */
    public static final int SIMPLE_FORM_OWN = 16;

    /**
     a simplest form depending on 'von' weights
     */
    public static final int SIMPLE_FORM_VON = 17;

/* private constants
 */
    private static final int NUMBER_OF_FORMS = 6;

/* instance variables
 */
    private String[] availableTransforms;
    private String strTRUE; // Operator for 'true'
    private String strFALSE; // Operator for 'false'
    private String strNOT; // Operator for 'not'
    private String strAND; // Operator for 'and'
    private String strORR; // Operator for 'or'
    private String strIMP; // Operator for implication '->'
    private String strBEG; // Characters to begin a sub formula
    private String strEND; // Characters to end a sub formula
    private String strSPC; // Character for space lines after an operator

/**
 Constructs a new Transformer object using the standard operators of the
 logic language.
 */
    public Transformer () {
        super ();
        init ("1", "0", "\u00ac", "&", "|", "%", "(", ")", " ");
    }

/**
 Constructs a new Transformer object using the passed operators.

 @param  str_true     a string containing the true value as a string
 @param  str_false    a string containing the false value as a string
 @param  not          a string containing the not operator
 @param  and          a string containing the and operator
 @param  or           a string containing the or operator
 @param  implies      a string containing the implication operator 
 @param  beg          a string containing the begin character
 @param  end          a string containing the end character
 @param  space        a string containing the space character after an operator
 */
    public Transformer (String str_true, String str_false,
                        String not, String and, String or, String implies,
                        String beg, String end, String space) {
        super ();
        init (str_true, str_false, not, and, or, implies, beg, end, space);
    }

    private void init (String str_true, String str_false,
                        String not, String and, String orr, String imp,
                        String beg, String end, String spc) {
        // The array index of each name equals its form constant, which is what lets getType return
        // a usable type. Only the forms 0 to 5 are listed, so NUMBER_OF_FORMS must cover the
        // highest listed constant.
        availableTransforms = new String [NUMBER_OF_FORMS];
        availableTransforms [DNF_FORM] = LogicUtil.lang.getProperty ("TableFormulaFormDNF");
        availableTransforms [CNF_FORM] = LogicUtil.lang.getProperty ("TableFormulaFormCNF");
        availableTransforms [CDNF_FORM] = LogicUtil.lang.getProperty ("TableFormulaFormCDNF");
        availableTransforms [CCNF_FORM] = LogicUtil.lang.getProperty ("TableFormulaFormCCNF");
        availableTransforms [MIXSORT_FORM] = LogicUtil.lang.getProperty ("TableFormulaFormImplication");
        availableTransforms [SIMPLE_FORM_VOWN] = LogicUtil.lang.getProperty ("TableFormulaFormSimplest");
        strTRUE = str_true;			// Operator for 'true'
        strFALSE = str_false;		// Operator for 'false'
        strNOT = not;				// Operator for 'not'
        strAND = and;				// Operator for 'and'
        strORR = orr;				// Operator for 'or'
        strIMP = imp;	            // Operator for implication '->'
        strBEG = beg;				// Characters to begin a sub formula
        strEND = end;				// Characters to end a sub formula
        strSPC = spc;				// Character for space lines after an operator
    }

    private String coll2dnfstr (String [] ids, Collection coll) {
        // No implicants means the function is never true.
        if (coll.isEmpty ()) return strFALSE;
        String ret = new String ();
        for (Iterator itr = coll.iterator (); itr.hasNext ();) {
            Term t = (Term)itr.next ();
            String conj = term2dnfstr (ids, t);
            // A term that is '-' in every position covers all rows, so the whole disjunction is
            // true and the other terms are dropped.
            if (conj.compareTo ("") == 0) return strTRUE;
            ret += strBEG + conj + strEND;
            ret += (itr.hasNext ()) ? strSPC + strORR + strSPC : "";
        }
        return ret;
    }

    private String term2dnfstr (String [] ids, Term term) {
        String ret = new String ("");
        char [] pch = term.getBitmap ();
        for (int i = 0; i < pch.length; i++) {
            if (pch [i] == '0') {
                ret += strNOT + ids [i];
                for (int j=i+1; j<pch.length; j++) {
                    // An and follows a literal only if some later position is not '-'. Setting j
                    // to the length ends the search. Example: 1-0 gives "a&¬c".
                    if (pch [j] != '-') {ret += strAND; j=pch.length;}
                }
            }
            if (pch [i] == '1') {
                ret += ids [i];
                for (int j=i+1; j<pch.length; j++) {
                    if (pch [j] != '-') {ret += strAND; j=pch.length;}
                }
            }
        }
        return ret;
    }

    private String coll2cnfstr (String [] ids, Collection coll) {
        // No clauses means nothing is excluded, so the function is always true.
        if (coll.isEmpty ()) return strTRUE;
        String ret = new String ();
        for (Iterator itr = coll.iterator (); itr.hasNext ();) {
            Term t = (Term)itr.next ();
            String disj = term2cnfstr (ids, t);
            // A clause that is '-' in every position excludes all rows, so the whole conjunction
            // is false.
            if (disj.compareTo ("") == 0) return strFALSE;
            ret += strBEG + disj + strEND;
            ret += (itr.hasNext ()) ? strSPC + strAND + strSPC : "";
        }
        return ret;
    }

    /**
     * The literal signs are inverted against term2dnfstr, so each clause is false exactly on the
     * rows its term covers. Example: 1-0 gives "¬a|c".
     */
    private String term2cnfstr (String [] ids, Term term) {
        String ret = new String ("");
        char [] pch = term.getBitmap ();
        for (int i = 0; i < pch.length; i++) {
            if (pch [i] == '0') {
                ret += ids [i];
                for (int j=i+1; j<pch.length; j++) {
                    if (pch [j] != '-') {ret += strORR; j=pch.length;}
                }
            }
            if (pch [i] == '1') {
                ret += strNOT + ids [i];
                for (int j=i+1; j<pch.length; j++) {
                    if (pch [j] != '-') {ret += strORR; j=pch.length;}
                }
            }
        }
        return ret;
    }

    private String coll2impstr (String [] ids, Collection coll, char type) {
        String ret;
        if (coll.isEmpty ()) return strFALSE;
        if (type == 'b') {coll = back (coll);}
        if (type == 's') {coll = sort (coll);}
        ret = new String ();
        for (Iterator itr = coll.iterator (); itr.hasNext ();) {
            Term t = (Term)itr.next ();
            String impl = term2impstr (ids, t);
            if (impl.compareTo ("") == 0) return strTRUE;
            if (!itr.hasNext ()) {
                // Every term before the last is written as its own negation, and the last must
                // stay positive, because with right-nested implications T1 | T2 equals ¬T1 % T2.
                // Case 1 is a lone id with no not, so the not is added. Case 2 is a not before a
                // lone id, and dropping the not undoes it. Any chain is wrapped in a not.
                switch (impl.indexOf (strIMP) >= 0 ? 3 : (impl.startsWith (strNOT) ? 2 : 1)) {
                case 1:
                    ret += strBEG + strNOT + impl + strEND;
                    break;
                case 2:
                    ret += strBEG + impl.substring (strNOT.length ()) + strEND;
                    break;
                default:
                    ret += strNOT + strBEG + impl  + strEND;
                }
            } else ret += strBEG + impl  + strEND;
            ret += (itr.hasNext ()) ? strSPC + strIMP + strSPC : "";
        }
        return ret;
    }

    private String term2impstr (String [] ids, Term term) {
        String ret = new String ("");
        char [] pch = term.getBitmap ();
        for (int i = 0; i < pch.length; i++) {
            // term2impstr writes the negation of the conjunction as an implication chain l1 % l2 %
            // ... % ¬ln. The flag is true only at the last non-'-' position, and only that literal
            // is inverted. Example: 11- gives "a%¬b", which equals ¬(a&b).
            if (pch [i] == '0') {
                boolean flag = true;
                for (int j=i+1; j<pch.length; j++) {
                    if (pch [j] != '-') flag = false;
                }
                ret += (flag) ? ids [i] : strNOT + ids [i];
                for (int j=i+1; j<pch.length; j++) {
                    if (pch [j] != '-') {ret += strIMP; j=pch.length;}
                }
            }
            if (pch [i] == '1') {
                boolean flag = true;
                for (int j=i+1; j<pch.length; j++) {
                    if (pch [j] != '-') flag = false;
                }
                ret += (flag) ? strNOT+ids [i] : ids [i];
                for (int j=i+1; j<pch.length; j++) {
                    if (pch [j] != '-') {ret += strIMP; j=pch.length;}
                }
            }
        }
        return ret;
    }

    private String coll2mixstr (String [] ids, Collection coll, char type) {
        String ret;
        if (coll.isEmpty ()) return strFALSE;
        if (type == 'b') {coll = back (coll);}
        if (type == 's') {coll = sort (coll);}
        ret = new String ();
        for (Iterator itr = coll.iterator (); itr.hasNext ();) {
            Term t = (Term)itr.next ();
            // Terms before the last become clauses that are their own negation by De Morgan, e.g.
            // 11- gives "¬a|¬b". The last term is written as a plain conjunction, so the chain
            // reads ¬T1 % ... % Tn, which equals T1 | ... | Tn.
            String impl = (itr.hasNext () ? term2mixstr (ids, t) : term2dnfstr (ids, t));
            if (impl.compareTo ("") == 0) return strTRUE;
            ret += strBEG + impl + strEND;
            ret += (itr.hasNext ()) ? strSPC + strIMP + strSPC : "";
        }
        return ret;
    }

    private String term2mixstr (String [] ids, Term term) {
        String ret = new String ("");
        char [] pch = term.getBitmap ();
        for (int i = 0; i < pch.length; i++) {
            if (pch [i] == '0') {
                ret += ids [i];
                for (int j=i+1; j<pch.length; j++) {
                    if (pch [j] != '-') {ret += strORR; j=pch.length;}
                }
            }
            if (pch [i] == '1') {
                ret += strNOT+ids [i];
                for (int j=i+1; j<pch.length; j++) {
                    if (pch [j] != '-') {ret += strORR; j=pch.length;}
                }
            }
        }
        return ret;
    }

    /**
     * This reverses the passed collection in place and requires it to be a List.
     */
    private Collection back (Collection coll) {
        Collections.reverse ((List)coll);
        return coll;
    }

    /**
     * The collection is sorted into descending order in place. This requires a List whose elements
     * are mutually comparable.
     */
    private Collection sort (Collection coll) {
        Collections.sort ((List)coll); Collections.reverse ((List)coll);
        return coll;
    }

    /**
     * The first two weights only switch counting on or off. Each id match adds 1, whatever sum_ids
     * is. Matching is by text at every position, so an id that occurs inside another id is counted
     * there too.
     */
    private int complexity (String [] ids, String formula,
        int sum_ids, int sum_ops,
        int weight_not, int weight_and, int weight_or, int weight_implies
    ) {
        int rett = 0;
        if (sum_ids !=0 ) {
            for (int i = 0; i < ids.length; i++) {
                for (int j=0; j < formula.length (); j++) {
                    if (formula.regionMatches (j, ids [i], 0, ids [i].length ())) rett++;
                }
            }
        }
        if (sum_ops !=0 ) {
            for (int j=0; j < formula.length (); j++) {
                if (formula.regionMatches (j, strNOT, 0, strNOT.length ())) rett += weight_not;
                if (formula.regionMatches (j, strAND, 0, strAND.length ())) rett += weight_and;
                if (formula.regionMatches (j, strORR, 0, strORR.length ())) rett += weight_or;
                if (formula.regionMatches (j, strIMP, 0, strIMP.length ())) rett += weight_implies;
            }
        }
        return rett;
    }

    private int[][] weight_v () {
        int[] wm = {1, 0, 0, 0, 0, 0};
        int[] wd = {1, 0, 0, 0, 0, 0};
        int[] wc = {1, 0, 0, 0, 0, 0};
        return new int[][]{ wm, wd, wc};
    }

    private int[][] weight_o () {
        int[] wm = {0, 1, 0, 1, 1, 1};
        int[] wd = {0, 1, 0, 1, 1, 1};
        int[] wc = {0, 1, 0, 1, 1, 1};
        return new int[][]{wm, wd, wc};
    }

    private int[][] weight_ow () {
        int[] wm = {0, 1, 0, 1, 1, 2};
        int[] wd = {0, 1, 0, 1, 2, 1};
        int[] wc = {0, 1, 0, 2, 1, 1};
        return new int[][]{wm, wd, wc};
    }

    private int[][] weight_vo () {
        int[] wm = {1, 1, 0, 1, 1, 1};
        int[] wd = {1, 1, 0, 1, 1, 1};
        int[] wc = {1, 1, 0, 1, 1, 1};
        return new int[][]{wm, wd, wc};
    }

    private int[][] weight_vow () {
        int[] wm = {1, 1, 0, 1, 1, 2};
        int[] wd = {1, 1, 0, 1, 2, 1};
        int[] wc = {1, 1, 0, 2, 1, 1};
        return new int[][]{wm, wd, wc};
    }

    private int[][] weight_on () {
        int[] wm = {0, 1, 1, 1, 1, 1};
        int[] wd = {0, 1, 1, 1, 1, 1};
        int[] wc = {0, 1, 1, 1, 1, 1};
        return new int[][]{wm, wd, wc};
    }

    private int[][] weight_own () {
        int[] wm = {0, 1, 1, 1, 1, 2};
        int[] wd = {0, 1, 1, 1, 2, 1};
        int[] wc = {0, 1, 1, 2, 1, 1};
        return new int[][]{wm, wd, wc};
    }

    private int[][] weight_von () {
        int[] wm = {1, 1, 1, 1, 1, 1};
        int[] wd = {1, 1, 1, 1, 1, 1};
        int[] wc = {1, 1, 1, 1, 1, 1};
        return new int[][]{wm, wd, wc};
    }

    private int[][] weight_vown () {
        int[] wm = {1, 1, 1, 1, 1, 2};
        int[] wd = {1, 1, 1, 1, 2, 1};
        int[] wc = {1, 1, 1, 2, 1, 1};
        return new int[][]{wm, wd, wc};
    }

    private String convert (String func) {
        char [] rett = func.toCharArray ();
        // Only the first character of each constant is compared, so the truth-table string must
        // hold one character per row. Other characters pass through unchanged. With "T" and "F",
        // "TFFT" becomes "1001".
        char t = strTRUE.charAt (0); char f = strFALSE.charAt (0);
        for (int i = 0; i < func.length (); i++) {
            if (func.charAt (i) == t) rett [i] = '1';
            if (func.charAt (i) == f) rett [i] = '0';
        }
        return new String (rett);
    }

    private String getNRMForm (String [] ids, String func, char type) {
        QMC qmc = new QMC (convert (func), type);
        Collection pri = qmc.simplify (true, true);
        return (type == '1') ? coll2dnfstr (ids, pri) : coll2cnfstr (ids, pri);
    }
    
    private String getCANForm (String [] ids, String func, char type) {
        
        String function = convert (func);
        
        // no need to call QMC when no value differs from the target value
        boolean flag = true;
        // If no row holds the opposite value, the result is the constant itself, and QMC is not
        // called. An empty function also gives the constant.
        for (int i = 0; i < function.length (); i++) {
            if (function.charAt (i) == ((type == '0') ? '1' : '0')) flag = false;
        }
        if (flag) return (type == '1') ? strTRUE : strFALSE;

        QMC qmc = new QMC (function, type);
        Collection min = qmc.canonical ();

        return (type == '1') ? coll2dnfstr (ids, min) : coll2cnfstr (ids, min);
    }

    private String getIMPForm (String [] ids, String func, char type) {
        QMC qmc = new QMC (convert (func), '1');
        Collection pri = qmc.simplify (true, true);
        return coll2impstr (ids, pri, type);
    }

    private String getMIXForm (String [] ids, String func, char type) {
        QMC qmc = new QMC (convert (func), '1');
        Collection pri = qmc.simplify (true, true);
        return coll2mixstr (ids, pri, type);
    }

    private String getSMPForm (String [] ids, String func, String type) {
        String ipn = getIMPForm (ids, func, 'n');
        String ipb = getIMPForm (ids, func, 'b');
        String ips = getIMPForm (ids, func, 's');
        String mxn = getMIXForm (ids, func, 'n');
        String mxb = getMIXForm (ids, func, 'b');
        String mxs = getMIXForm (ids, func, 's');
        String dnf = getNRMForm (ids, func, '1');
        String cnf = getNRMForm (ids, func, '0');

        // An unrecognised or "vown" type string keeps the vown weights. Each row is {count ids,
        // count operators, not, and, or, implies}.
        int[][] w = weight_vown ();
        if (0 == type.compareTo ("v")) {w = weight_v ();}
        if (0 == type.compareTo ("o")) {w = weight_o ();}
        if (0 == type.compareTo ("ow")) {w = weight_ow ();}
        if (0 == type.compareTo ("vo")) {w = weight_vo ();}
        if (0 == type.compareTo ("vow")) {w = weight_vow ();}
        if (0 == type.compareTo ("on")) {w = weight_on ();}
        if (0 == type.compareTo ("own")) {w = weight_own ();}
        if (0 == type.compareTo ("von")) {w = weight_von ();}
        if (0 == type.compareTo ("vown")) {w = weight_vown ();}

        // Implication and mixed forms share row 0, dnf uses row 1 and cnf row 2. In the weighted
        // ("w") sets, each row doubles the connective that joins its terms: implies in row 0, or
        // in row 1, and in row 2.
        int[] wi = w [0];
        int[] wm = w [0];
        int[] wd = w [1];
        int[] wc = w [2];
        int cpx_ipn = complexity (ids, ipn, wi [0], wi [1], wi [2], wi [3], wi [4], wi [5]);
        int cpx_ipb = complexity (ids, ipb, wi [0], wi [1], wi [2], wi [3], wi [4], wi [5]);
        int cpx_ips = complexity (ids, ips, wi [0], wi [1], wi [2], wi [3], wi [4], wi [5]);

        int cpx_mxn = complexity (ids, mxn, wm [0], wm [1], wm [2], wm [3], wm [4], wm [5]);
        int cpx_mxb = complexity (ids, mxb, wm [0], wm [1], wm [2], wm [3], wm [4], wm [5]);
        int cpx_mxs = complexity (ids, mxs, wm [0], wm [1], wm [2], wm [3], wm [4], wm [5]);

        int cpx_dnf = complexity (ids, dnf, wd [0], wd [1], wd [2], wd [3], wd [4], wd [5]);
        int cpx_cnf = complexity (ids, cnf, wc [0], wc [1], wc [2], wc [3], wc [4], wc [5]);

        Collection keys = new LinkedList ();
        keys.add (new Integer (cpx_ipn));
        keys.add (new Integer (cpx_ipb));
        keys.add (new Integer (cpx_ips));

        keys.add (new Integer (cpx_mxn));
        keys.add (new Integer (cpx_mxb));
        keys.add (new Integer (cpx_mxs));

        keys.add (new Integer (cpx_dnf));
        keys.add (new Integer (cpx_cnf));

        Hashtable hash = new Hashtable ();
        hash.put (new Integer (cpx_ipn), ipn);
        hash.put (new Integer (cpx_ipb), ipb);
        hash.put (new Integer (cpx_ips), ips);

        hash.put (new Integer (cpx_mxn), mxn);
        hash.put (new Integer (cpx_mxb), mxb);
        hash.put (new Integer (cpx_mxs), mxs);

        hash.put (new Integer (cpx_dnf), dnf);
        hash.put (new Integer (cpx_cnf), cnf);

        // Hashtable keeps one form per score, and a later put replaces an earlier one with the
        // same score. On a tie the winner follows the reverse put order: cnf, dnf, mxs, mxb, mxn,
        // ips, ipb, ipn. For terms 11- and --0 over a,b,c with "vown": dnf "(a&b) | (¬c)" scores
        // 3+1+2+1=7, ips "(a%¬b) % (¬c)" scores 3+2+4=9, and mxs "(¬a|¬b) % (¬c)" scores
        // 3+3+1+4=11, so dnf is returned.
        return (String)hash.get (Collections.min (keys));
    }

    public String getAquivalentForm (String [] ids, String [] func, int type) {
        
        // With every row true (or every row false), the canonical path yields only the constant.
        // These branches spell out all 2^n full terms instead. Values are compared
        // case-insensitively, and an empty func array also takes this branch.
        if (type == CDNF_FORM && (allSameValues (func, "1") || allSameValues (func, strTRUE))) return getCompleteCDNF (ids);
        if (type == CCNF_FORM && (allSameValues (func, "0") || allSameValues (func, strFALSE))) return getCompleteCCNF (ids);
        
        String strfunc = new String ("");
        for (int i = 0; i < func.length; i++) {
            strfunc += func [i];
        }
        return getAquivalentForm (ids, strfunc, type);
    }

    public String getAquivalentForm (String [] ids, String func, int type) {
        switch (type) {
            case DNF_FORM: return getNRMForm (ids, func, '1');
            case CNF_FORM: return getNRMForm (ids, func, '0');
            case CDNF_FORM: return getCANForm (ids, func, '1');
            case CCNF_FORM: return getCANForm (ids, func, '0');
            case MIXSORT_FORM: return getMIXForm (ids, func, 's');

            case SIMPLE_FORM_VON: return getSMPForm (ids, func, "von");
            case SIMPLE_FORM_VOW: return getSMPForm (ids, func, "vow");
            case SIMPLE_FORM_VO: return getSMPForm (ids, func, "vo");
            case SIMPLE_FORM_V: return getSMPForm (ids, func, "v");

            case SIMPLE_FORM_ON: return getSMPForm (ids, func, "on");
            case SIMPLE_FORM_OWN: return getSMPForm (ids, func, "own");
            case SIMPLE_FORM_OW: return getSMPForm (ids, func, "ow");
            case SIMPLE_FORM_O: return getSMPForm (ids, func, "o");

            case SIMPLE_FORM_VOWN: return getSMPForm (ids, func, "vown");
            case MIXNORM_FORM: return getMIXForm (ids, func, 'n');
            case MIXBACK_FORM: return getMIXForm (ids, func, 'b');
            case IMPNORM_FORM: return getIMPForm (ids, func, 'n');
            case IMPBACK_FORM: return getIMPForm (ids, func, 'b');
            case IMPSORT_FORM: return getIMPForm (ids, func, 's');
        }
        // An unknown type yields an empty string rather than an exception.
        return new String ("");
    }
    
    /**
     * This returns the internal array itself, so changes made by a caller also affect getType.
     */
    public String [] getAvailableTransforms () {
        return availableTransforms;
    }
    
    /**
     * Names are matched case-insensitively. The result is the form constant, or -1 when no name
     * matches.
     */
    public int getType (String name) {
        for (int i = 0; i < availableTransforms.length; i++) {
            if (availableTransforms[i].equalsIgnoreCase (name)) return i;
        }
        return -1;

    }
    
    private boolean allSameValues (String [] vals, String val) {
        for (int i = 0; i < vals.length; i++) {
            if (!vals[i].equalsIgnoreCase (val)) return false;
        }
        return true;
    }

    /**
     * The operators and brackets here are fixed literals, not the ones configured in the
     * constructor. With no ids the loop runs once and returns "()".
     */
    private String getCompleteCDNF (String[] vars) {
        String f = "";
        boolean firstClause = true;
        for (int i = 0; i < Math.pow (2, vars.length); i ++) {
            if (firstClause) firstClause = false; else f += " | ";
            boolean newClause = true;
            f += "(";
            for (int j = 0; j < vars.length; j++) {
                if (newClause) newClause = false; else f += "&";
                // This tests bit (n-1-j) of i, so the first id is the most significant bit. For
                // a,b the rows come out as (¬a&¬b), (¬a&b), (a&¬b), (a&b).
                if (i % (int) Math.pow (2, vars.length - j) >= (int) Math.pow (2, vars.length - j) / 2) {
                    f += vars[j];
                }
                else f += "\u00ac" + vars [j];
            }
            f += ")";
        }
        return f;
    }

    /**
     * This mirrors getCompleteCDNF with literals inverted: row 0 of a,b gives (a|b).
     */
    private String getCompleteCCNF (String[] vars) {
        String f = "";
        boolean firstClause = true;
        for (int i = 0; i < Math.pow (2, vars.length); i ++) {
            if (firstClause) firstClause = false; else f += " & ";
            boolean newClause = true;
            f += "(";
            for (int j = 0; j < vars.length; j++) {
                if (newClause) newClause = false; else f += "|";
                if (i % (int) Math.pow (2, vars.length - j) >= (int) Math.pow (2, vars.length - j) / 2) {
                    f += "\u00ac" + vars [j];
                }
                else f += vars[j];
            }
            f += ")";
        }
        return f;
    }

}
