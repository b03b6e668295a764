/*
 * Represents a product term as a char bitmap of '0', '1' and '-' for don't care, plus count, the
 * number of positions equal to entry. QMC pairs terms by compareETYs, joins them with match and
 * merge, which marks both inputs used, and tests coverage with elemof.
 */
package ch.wherever.infoTraffic.logic.model.formula;

public class Term implements Comparable {



    private char[] bitmap;

    private boolean used;

    private char entry;

    /**
     * Fixed at construction and never counts '-': with entry '1', 01-1 has count 2.
     */
    private int count;



    public int compareETYs( Object t ) {

        return count - ( (Term)t ).count;

    }



    public int compareBMPs( Object t ) {

        String s1 = new String( bitmap );

        String s2 = new String( ( (Term)t ).bitmap );

        return s1.compareTo( s2 );

    }



    public int compareTo( Object t ) {

        return countDCs() - ( (Term)t ).countDCs();

    }



    private int countDCs() {

        int rett = 0;

        for( int i = 0; i < bitmap.length; i++ )

            if( bitmap[i] == '-' )

                rett++;

        return rett;

    }



    // entry -> '1' for true output

    // entry -> '0' for false output

    public Term( String bitmap, char entry ) {

        init( bitmap.toCharArray(), entry );

    }



    // entry -> '1' for true output

    // entry -> '0' for false output

    public Term( char[] bitmap, char entry ) {

        init( bitmap, entry );

    }



    // entry -> '1' for true output

    // entry -> '0' for false output

    public Term( int bitmap, String base, char entry ) {

        String bin = Integer.toBinaryString( bitmap );

        // Left-pads with the tail of base: base "000" and 1 give "00" + "1"; the binary form must
        // not be longer than base.
        String tmp = base.substring( bin.length() ) + bin;

        init( tmp.toCharArray(), entry );

    }



    private void init( char[] bitmap, char entry ) {

        this.bitmap = bitmap;

        this.used = false;

        this.entry = entry;

        this.count = countEntries();

    }



    private int countEntries() {

        int count = 0;

        for( int i = 0; i < bitmap.length; i++ )

            count += ( bitmap[i] == entry ) ? 1 : 0;

        return count;

    }



    public char[] getBitmap() {

        return bitmap;

    }



    public boolean getUsed() {

        return used;

    }



    /**
     * '-' counts as a symbol of its own, so 0-1 and 01- differ twice; the loop stops at the second
     * difference.
     */
    public boolean match( Term t ) {

        int diffs = 0;

        for( int i = 0; i < bitmap.length; i++ ) {

            if( bitmap[i] != t.bitmap[i] )

                diffs++;

            if( diffs > 1 )

                return false;

        }

        return diffs == 1;

    }



    public Term merge( Term t ) {

        char[] pch = new char[bitmap.length];

        for( int i = 0; i < pch.length; i++ )

            pch[i] = ( bitmap[i] == t.bitmap[i] ) ? bitmap[i] : '-';

        // The used flags go on the two inputs, not on the result; the new Term starts unused.
        used = true; t.used = true;

        return new Term( pch, entry );

    }



    /**
     * True when t holds '-' or the same symbol at every position: 011 lies in 0-1, while 001 does
     * not lie in 01-.
     */
    public boolean elemof( Term t ) {

        for( int i = 0; i < bitmap.length; i++ )

            if( !( ( t.bitmap[i] == '-' ) || ( t.bitmap[i] == bitmap[i] ) ) )

                return false;

        return true;

    }



}
