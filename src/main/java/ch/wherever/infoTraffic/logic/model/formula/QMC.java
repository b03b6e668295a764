/*
 * Minimizes a Boolean function given as one output per truth-table row, by the Quine–McCluskey
 * method. The constructor turns each row whose output equals entry into a Term. simplify merges
 * those terms into prime terms, can then erase dominated columns and rows of a prime-by-minterm
 * table, and can pick a smallest set of primes that still covers every minterm. The fields keep
 * the results of the last simplify call.
 */
package ch.wherever.infoTraffic.logic.model.formula;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class QMC {



    private Collection minterms;

    private Collection priterms;

    /**
     * Cover table of the last reducing simplify: one row per prime, one column per minterm, 1 if
     * the prime covers that minterm, 0 if not, and 2 once the cell's row or column has been
     * erased.
     */
    private int[][] tblterms;



    // entry -> '1' for true output

    // entry -> '0' for false output

    public QMC( String tblfunc, char entry ) {

        char[] arrchar = new char[tblfunc.length()];

        tblfunc.getChars( 0, tblfunc.length(), arrchar, 0 );

        init( arrchar, entry );

    }



    public QMC( boolean[] tblfunc, boolean entry ) {

        char[] arrchar = new char[tblfunc.length];

        for( int i = 0; i < tblfunc.length; i++ )

            arrchar[i] = ( tblfunc[i] ) ? '1' : '0';

        init( arrchar, ( entry ) ? '1' : '0' );

    }



    private void init( char[] tblfunc, char entry ) {

        // Zero padding for row indexes: for 8 rows Integer.toString gives "1000", so base is
        // "000", row 5 becomes "101" and row 1 becomes "001". Term needs each index to be no
        // longer than base in binary, which a power-of-two row count ensures.
        String base = Integer.toString( tblfunc.length, 2 ).substring( 1 );

        minterms = new LinkedList();

        for( int i = 0; i < tblfunc.length; i++ )

            if( tblfunc[i] == entry )

                minterms.add( new Term( i, base, entry ) );

    }



    private Collection extract( Collection minterms ) {

        Collection priterms = new LinkedList();

        Collection newterms = null;

        Collection tblelder = null, tblnewer = minterms;

        // Each round drops duplicate bitmaps, merges pairs and keeps the terms that took part in
        // no merge. It stops when a round yields no merged terms.
        do {

            // filter drops duplicate bitmaps in place, so the first round also filters the
            // minterms field; 000, 001, 010, 011 yield 0-- twice, from (00-,01-) and from
            // (0-0,0-1).
            tblelder = filter( tblnewer );

            tblnewer = newtbl( tblelder );

            // Must follow newtbl, because merge sets the used flags read here; a term that merged
            // with nothing is prime.
            newterms = newterms( tblelder );

            priterms.addAll( newterms );

        } while( !tblnewer.isEmpty() );

        priterms.addAll( tblnewer );		

        return filter( priterms );

    }



    private Collection newtbl( Collection tblelder ) {

        Collection tblnewer = new LinkedList();

        for( Iterator i1 = tblelder.iterator(); i1.hasNext(); ) {

            Term t1 = (Term)i1.next();

            for( Iterator i2 = tblelder.iterator(); i2.hasNext(); ) {

                Term t2 = (Term)i2.next();

                // Each pair is tried once, with t2 holding exactly one more entry symbol than t1,
                // and the two must differ in exactly one position; with entry '1', 0101 and 0111
                // merge into 01-1.
                if( t2.compareETYs( t1 ) == 1 )

                    if( t1.match( t2 ) )

                        tblnewer.add( t1.merge( t2 ) );

            }

        }

        return tblnewer;

    }



    private Collection newterms( Collection tblelder ) {

        Collection newterms = new LinkedList();

        for( Iterator i = tblelder.iterator(); i.hasNext(); ) {

            Term t = (Term)i.next();

            if( !t.getUsed() )

                newterms.add( t );

        }

        return newterms;

    }



    private Collection filter( Collection coll ) {

        if( coll.size() <= 1 )

            return coll;

        // Later duplicates are nulled, keeping the first term of each bitmap; the collection is
        // then cleared and refilled, so the caller's own collection changes.
        Object[] arr = coll.toArray();

        for( int i = 0; i < arr.length; i++ )

            for( int j = i + 1; j < arr.length; j++ ) {

                char[] s1 = ( arr[i] != null ) ? ( (Term)arr[i] ).getBitmap() : null;

                char[] s2 = ( arr[j] != null ) ? ( (Term)arr[j] ).getBitmap() : null;

                if( s1 != null && s2 != null )

                    if( compare( s1, s2 ) )

                        arr[j] = null;

            }

        coll.clear();

        for( int i = 0; i < arr.length; i++ )

            if( arr[i] != null )

                coll.add( arr[i] );

        return coll;

    }



    private boolean compare( char[] arr1, char[] arr2 ) {

        for( int i = 0; i < arr1.length; i++ )

            if( arr1[i] != arr2[i] )

                return false;

        return true;

    }



    private int[][] create( Collection minterms, Collection priterms ) {

        int[][] tbl = new int[priterms.size()][minterms.size()];

        int pi = 0;

        for( Iterator i = priterms.iterator(); i.hasNext(); ) {

            Term p = (Term)i.next(); int mj = 0;

            for( Iterator j = minterms.iterator(); j.hasNext(); ) {

                Term m = (Term)j.next();

                tbl[pi][mj++] = ( m.elemof( p ) ) ? 1 : 0;

            }

            pi++;

        }

        return tbl;

    }



    /**
     * colerase and rowerase write into tbl, so cols and rows are that same array; the recursive
     * call's changes therefore reach the returned array although its result is unused. Recursion
     * goes on only while a pass adds 2 cells, which bounds it by psz times msz.
     */
    private int[][] reduce( int[][] tbl, int psz, int msz ) {

        int tblNil = countNil( tbl, psz, msz );

        int[][] cols = reduceCol( tbl, psz, msz );

        int colNil = countNil( cols, psz, msz );

        int[][] rows = reduceRow( cols, psz, msz );

        int rowNil = countNil( rows, psz, msz );

        boolean colReduced = colNil > tblNil;

        boolean rowReduced = rowNil > colNil;

        if( colReduced || rowReduced )

            reduce( rows, psz, msz );

        return rows;

    }



    private int countNil( int[][] tbl, int psz, int msz ) {

        int ret = 0;

        for( int p = 0; p < psz; p++ )

            for( int m = 0; m < msz; m++ )

                ret += ( tbl[p][m] == 2 ) ? 1 : 0;

        return ret;

    }



    private int[][] reduceCol( int[][] tbl, int psz, int msz ) {

        for( int c1 = 0; c1 < msz; c1++ )

            for( int c2 = 0; c2 < msz; c2++ )

                if( c1 != c2 )

                    if( coldom( c1, c2, tbl, psz ) )

                        tbl = colerase( c2, tbl, psz );

        return tbl;

    }



    /**
     * c1 dominates c2 when both are erased in the same rows and each live prime covering c1 also
     * covers c2, so covering c1 covers c2 and c2 is erased. Of two equal columns only the
     * higher-indexed one goes, since an erased column then fails against the other.
     */
    private boolean coldom( int c1, int c2, int[][] tbl, int psz ) {

        for( int r = 0; r < psz; r++ )

            if( tbl[r][c1] != 2 || tbl[r][c2] != 2 )

                if( tbl[r][c1] == 2 || tbl[r][c2] == 2 )

                    return false;

                else if( tbl[r][c1] == 1 && tbl[r][c2] == 0 )

                    return false;

        return true;

    }



    private int[][] colerase( int c, int[][] tbl, int psz ) {

        for( int r = 0; r < psz; r++ )

            tbl[r][c] = 2;

        return tbl;

    }



    private int[][] reduceRow( int[][] tbl, int psz, int msz ) {

        for( int r1 = 0; r1 < psz; r1++ )

            for( int r2 = 0; r2 < psz; r2++ )

                if( r1 != r2 )

                    if( rowdom( r1, r2, tbl, msz ) )

                        tbl = rowerase( r2, tbl, msz );

        return tbl;

    }



    /**
     * Over columns live in both, r1 must cover everything r2 covers plus at least one minterm r2
     * misses; equal rows are both kept, and an erased row neither dominates nor is dominated.
     */
    private boolean rowdom( int r1, int r2, int[][] tbl, int msz ) {

        for( int c = 0; c < msz; c++ )

            if( !( tbl[r1][c] == 2 || tbl[r2][c] == 2 ) )

                if( tbl[r1][c] == 0 && tbl[r2][c] == 1 )

                    return false;

        for( int c = 0; c < msz; c++ )

            if( !( tbl[r1][c] == 2 || tbl[r2][c] == 2 ) )

                if( tbl[r1][c] == 1 && tbl[r2][c] == 0 )

                    return true;

        return false;

    }



    private int[][] rowerase( int r, int[][] tbl, int msz ) {

        for( int c = 0; c < msz; c++ )

            tbl[r][c] = 2;

        return tbl;

    }



    /**
     * Index pi follows the same priterms order that create used, so table row pi belongs to p.
     */
    private Collection recover( Collection priterms, int[][] tbl, int msz ) {

        Collection list = new LinkedList(); int pi = 0;

        for( Iterator i = priterms.iterator(); i.hasNext(); ) {

            Term p = (Term)i.next();

            if( prime( pi, tbl, msz ) )

                list.add( p );

            pi++;

        }

        return list;

    }



    private boolean prime( int r, int[][] tbl, int msz ) {

        for( int c = 0; c < msz; c++ )

            if( tbl[r][c] != 2 )

                return true;

        return false;

    }



    /**
     * The first entry of cov_set is pri itself whenever pri covers min, and getFirst needs that
     * entry; ties keep the earlier cover because the size test is strict.
     */
    private Collection cover( Collection pri, Collection min ) {

        Collection covset = cov_set( pri, min.toArray(), 0 );

        Collection solmin = (Collection)( (LinkedList)covset ).getFirst();

        for( Iterator itr = covset.iterator(); itr.hasNext(); ) {

            Collection cur = (Collection)itr.next();

            if( cur.size() < solmin.size() )

                solmin = cur;

        }

        return solmin;

    }



    /**
     * Records set if it covers, then recurses on a copy with one more term removed, from idx on; a
     * non-covering set is not expanded, as none of its subsets can cover either. Each removed term
     * is appended back, so set keeps its members but not its order.
     */
    private Collection cov_set( Collection set, Object[] min, int idx ) {

        Collection cov = new LinkedList();

        Object[] arr = set.toArray();

        if( is_cover( arr, min ) ) {

            cov.add( set );

            for( int i = idx; i < arr.length; i++ ) {

                set.remove( arr[i] );

                cov.addAll( cov_set( new LinkedList( set ), min, i ) );

                set.add( arr[i] );

            }

        }

        return cov;

    }



    private boolean is_cover( Object[] pri, Object[] min ) {

        Collection coll = new LinkedList();

        for( int i = 0; i < min.length; i++ ) {

            Boolean cover = Boolean.FALSE;

            for( int j = 0; j < pri.length; j++ )

                if( ( (Term)min[i] ).elemof( (Term)pri[j] ) ) {

                    cover = Boolean.TRUE;

                    break;

                }

            coll.add( cover );

        }

        return !coll.contains( Boolean.FALSE );

    }



    // reduce -> do reduction

    // cover -> do covering

    public Collection simplify( boolean reduce, boolean cover ) {

        // Prime extraction always runs; the flags then select reduction, covering, both with
        // reduction first, or the plain primes.
        priterms = extract( minterms );

        if( reduce && cover ) {

            tblterms = create( minterms, priterms );

            tblterms = reduce( tblterms, priterms.size(), minterms.size() );

            // Only this branch replaces the priterms field with the reduced primes; reduction
            // alone returns them but leaves the field unreduced.
            priterms = recover( priterms, tblterms, minterms.size() );

            return cover( priterms, minterms );

        } 

        else if( reduce && !cover ) {

            tblterms = create( minterms, priterms );

            tblterms = reduce( tblterms, priterms.size(), minterms.size() );

            return recover( priterms, tblterms, minterms.size() );

        } 

        if( !reduce && cover ) {

            return cover( priterms, minterms );

        }

        return priterms;

    }



    public Collection canonical() {

        return minterms;

    }



}
