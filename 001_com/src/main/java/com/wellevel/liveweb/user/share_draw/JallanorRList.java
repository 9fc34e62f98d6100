package com.wellevel.liveweb.user.share_draw;

import android.graphics.Rect;

import com.wellevel.liveweb.user.share_util.JallanorObjPool;

import java.util.ArrayList;

public class JallanorRList {
    
    /**
     * Side bits LEFT, TOP, RIGHT and BOTTOM, as overlap sets them, are 1, 4, 16 and 64, together
     * 0x55; corner bits are set only by setCornerOwnership, from their two sides.
     */
    static final int BOTTOM_LEFT = 128;
    static final int BOTTOM_RIGHT = 32;
    static final int BOTTOM = 64;
    
    static final int TOP = 4;
    static final int TOP_LEFT = 2;
    static final int TOP_RIGHT = 8;
    
    static final int LEFT = 1;
    static final int RIGHT = 16;
    
    private JallanorObjPool<Rect> rectPool;
    private ArrayList<JallanorObjPool.Entry<Rect>> rects;
    
    public int getLength(){
        return rects.size();
    }
    
    /**
     * The rect stays owned by its pool entry; add, intersect, subtract or clear may release or
     * rewrite it.
     */
    public Rect get(int i){
        return rects.get(i).get();
    }
    
    /**
     * Pooled through partsPool because recursiveAdd can split again while an outer loop still
     * reads rectEntries.
     */
    static class noWrapMethod{
        
        static final int MAX_RECTS=8;
        
        JallanorObjPool.Entry<Rect>[] rectEntries = (JallanorObjPool.Entry<Rect>[]) new JallanorObjPool.Entry[MAX_RECTS];
        int count;
        
        // Copies the parts of sp selected by the side bits in mask into pooled rects.
        void populate(NonOverlappingPortion sp, JallanorObjPool<Rect> rectPool, int mask){
            
            Rect req;
            count = 0;
            for(int i=0;i<MAX_RECTS;i++){
                rectEntries[i]=null;
            }
            
            // Each selected bit takes one entry from rectPool, at most eight as MAX_RECTS allows;
            // the caller must add or release each one.
            if ((mask & BOTTOM_LEFT) == BOTTOM_LEFT){
                JallanorObjPool.Entry<Rect> entry = rectPool.reserve();
                rectEntries[count++] = entry;
                req = entry.get();
                req.set(sp.bottomLeftPortion);
            }
            if ((mask & BOTTOM) == BOTTOM){
                JallanorObjPool.Entry<Rect> entry = rectPool.reserve();
                rectEntries[count++] = entry;
                req = entry.get();
                req.set(sp.bottomPortion);
            }
            if ((mask & BOTTOM_RIGHT) == BOTTOM_RIGHT){
                JallanorObjPool.Entry<Rect> entry = rectPool.reserve();
                rectEntries[count++] = entry;
                req = entry.get();
                req.set(sp.bottomRightPortion);
            }
            if ((mask & RIGHT) == RIGHT){
                JallanorObjPool.Entry<Rect> entry = rectPool.reserve();
                rectEntries[count++] = entry;
                req = entry.get();
                req.set(sp.rightPortion);
            }
            if ((mask & TOP_RIGHT) == TOP_RIGHT){
                JallanorObjPool.Entry<Rect> entry = rectPool.reserve();
                rectEntries[count++] = entry;
                req = entry.get();
                req.set(sp.topRightPortion);
            }
            if ((mask & TOP) == TOP){
                JallanorObjPool.Entry<Rect> entry = rectPool.reserve();
                rectEntries[count++] = entry;
                req = entry.get();
                req.set(sp.topPortion);
            }
            if ((mask & TOP_LEFT) == TOP_LEFT){
                JallanorObjPool.Entry<Rect> entry = rectPool.reserve();
                rectEntries[count++] = entry;
                req = entry.get();
                req.set(sp.topLeftPortion);
            }
            if ((mask & LEFT) == LEFT){
                JallanorObjPool.Entry<Rect> entry = rectPool.reserve();
                rectEntries[count++] = entry;
                req = entry.get();
                req.set(sp.leftPortion);
            }
        }
    }
    
    private JallanorObjPool<noWrapMethod> partsPool = new JallanorObjPool<noWrapMethod>() {
        @Override
        protected noWrapMethod itemForPool() {
            return new noWrapMethod();
        }
    };
    
    static enum JallanorOT {
        K_N, K_S, K_CT, K_CB, K_C, K_P;
    }
    
    /**
     * With x0 = min left, x1 = max left, x2 = min right, x3 = max right, and y0..y3 the same for
     * tops and bottoms, the fields form a 3x3 grid minus its centre, each named after its cell
     * (leftPortion and rightPortion are the middle row's outer cells).
     */
    static class NonOverlappingPortion {
        // The eight parts around the middle band of two rects; populate maps each side bit to one of them.
        Rect leftPortion = new Rect();
        Rect topLeftPortion = new Rect();
        Rect topPortion = new Rect();
        Rect bottomLeftPortion = new Rect();
        Rect bottomPortion = new Rect();
        Rect topRightPortion = new Rect();
        Rect rightPortion = new Rect();
        Rect bottomRightPortion = new Rect();
        
        /**
         * Set only for K_C: the single rect covering both inputs.
         */
        Rect coalesced = new Rect();
        
        // Sides where R1 reaches past R2.
        int r1Owns;
        // Sides where R2 reaches past R1.
        int r2Owns;
        // Sides where both rects share the same edge.
        int commonSides;
        // Edges where the rects only touch.
        int adjacentSides;
        
        boolean overlapsX, overlapsY;
        
        /**
         * A corner cell lies in the first rect only if it reaches past on both adjacent sides, and
         * in the second only if the second does. When each reaches past on one of the two sides,
         * the cell lies outside both and gets no bit.
         */
        void setCornerOwnership(int mask1, int mask2, int bit) {
            int totalMask = mask1 | mask2;
            if ((r1Owns & totalMask) == totalMask) {
                r1Owns |= bit;
            } else {
                if ((r2Owns & totalMask) == totalMask) {
                    r2Owns |= bit;
                }
            }
        }
        
        void setCornerOwnership() {
            setCornerOwnership(LEFT, TOP, TOP_LEFT);
            setCornerOwnership(TOP, RIGHT, TOP_RIGHT);
            setCornerOwnership(BOTTOM, RIGHT, BOTTOM_RIGHT);
            setCornerOwnership(BOTTOM, LEFT, BOTTOM_LEFT);
        }
        
        /**
         * Fills the grid and masks for R1 against R2, then classifies in this order. K_S: all four
         * edges equal. K_C: left and right match, or top and bottom match, and the other axis
         * overlaps or touches. K_CT: R2 reaches past R1 nowhere. K_CB: R1 reaches past R2 nowhere.
         * K_P: any other overlap. Otherwise K_N. K_CB, K_CT and K_P need overlap on both axes.
         */
        JallanorOT overlap(Rect R1, Rect R2) {
            r1Owns = 0;
            r2Owns = 0;
            commonSides = 0;
            adjacentSides = 0;
            
            JallanorOT ret = JallanorOT.K_N;
            
            overlapsX = false;
            overlapsY = false;
            
            if (R1.left < R2.left) {
                
                leftPortion.left = topLeftPortion.left = bottomLeftPortion.left = R1.left;
                
                if (R2.left < R1.right) {
                    leftPortion.right = topLeftPortion.right = bottomLeftPortion.right = topPortion.left = bottomPortion.left = R2.left;
                    overlapsX = true;
                } else {
                    leftPortion.right = topLeftPortion.right = bottomLeftPortion.right = topPortion.left = bottomPortion.left = R1.right;
                    if (R2.left == R1.right) {
                        adjacentSides |= LEFT;
                    }
                }
                r1Owns |= LEFT;
            } else {
                
                leftPortion.left = topLeftPortion.left = bottomLeftPortion.left = R2.left;
                
                if (R1.left < R2.right) {
                    leftPortion.right = topLeftPortion.right = bottomLeftPortion.right = topPortion.left = bottomPortion.left = R1.left;
                    overlapsX = true;
                } else {
                    leftPortion.right = topLeftPortion.right = bottomLeftPortion.right = topPortion.left = bottomPortion.left = R2.right;
                    if (R1.left == R2.right) {
                        adjacentSides |= RIGHT;
                    }
                }
                
                if (R2.left < R1.left) {
                    r2Owns |= LEFT;
                } else {
                    commonSides |= LEFT;
                }
            }
            
            if (R1.top < R2.top) {
                
                topPortion.top = topLeftPortion.top = topRightPortion.top = R1.top;
                
                if (R2.top < R1.bottom) {
                    topPortion.bottom = topLeftPortion.bottom = topRightPortion.bottom = leftPortion.top = rightPortion.top = R2.top;
                    overlapsY = true;
                } else {
                    topPortion.bottom = topLeftPortion.bottom = topRightPortion.bottom = leftPortion.top = rightPortion.top = R1.bottom;
                    if (R2.top == R1.bottom) {
                        adjacentSides |= TOP;
                    }
                }
                r1Owns |= TOP;
            } else {
                
                topPortion.top = topLeftPortion.top = topRightPortion.top = R2.top;
                
                if (R1.top < R2.bottom) {
                    topPortion.bottom = topLeftPortion.bottom = topRightPortion.bottom = leftPortion.top = rightPortion.top = R1.top;
                    overlapsY = true;
                } else {
                    topPortion.bottom = topLeftPortion.bottom = topRightPortion.bottom = leftPortion.top = rightPortion.top = R2.bottom;
                    if (R1.top == R2.bottom) {
                        adjacentSides |= BOTTOM;
                    }
                }
                
                if (R2.top < R1.top) {
                    r2Owns |= TOP;
                } else {
                    commonSides |= TOP;
                }
            }
            
            if (R1.right > R2.right) {
                
                bottomRightPortion.right = topRightPortion.right = rightPortion.right = R1.right;
                
                if (R2.right > R1.left) {
                    bottomPortion.right = topPortion.right = bottomRightPortion.left = topRightPortion.left = rightPortion.left = R2.right;
                    
                    overlapsX = true;
                } else {
                    bottomPortion.right = topPortion.right = bottomRightPortion.left = topRightPortion.left = rightPortion.left = R1.left;
                    if (R2.right == R1.left) {
                        adjacentSides |= RIGHT;
                    }
                    
                }
                
                r1Owns |= RIGHT;
            } else {
                
                bottomRightPortion.right = topRightPortion.right = rightPortion.right = R2.right;
                
                if (R1.right > R2.left) {
                    bottomPortion.right = topPortion.right = bottomRightPortion.left = topRightPortion.left = rightPortion.left = R1.right;
                    
                    overlapsX = true;
                } else {
                    bottomPortion.right = topPortion.right = bottomRightPortion.left = topRightPortion.left = rightPortion.left = R2.left;
                    
                    if (R1.right == R2.left) {
                        adjacentSides |= LEFT;
                    }
                }
                
                if (R2.right > R1.right) {
                    r2Owns |= RIGHT;
                } else {
                    commonSides |= RIGHT;
                }
            }
            
            if (R1.bottom > R2.bottom) {
                
                bottomRightPortion.bottom = bottomLeftPortion.bottom = bottomPortion.bottom = R1.bottom;
                
                if (R2.bottom > R1.top) {
                    rightPortion.bottom = leftPortion.bottom = bottomRightPortion.top = bottomLeftPortion.top = bottomPortion.top = R2.bottom;
                    overlapsY = true;
                } else {
                    rightPortion.bottom = leftPortion.bottom = bottomRightPortion.top = bottomLeftPortion.top = bottomPortion.top = R1.top;
                    
                    if (R2.bottom == R1.top) {
                        adjacentSides |= BOTTOM;
                    }
                }
                r1Owns |= BOTTOM;
            } else {
                bottomRightPortion.bottom = bottomLeftPortion.bottom = bottomPortion.bottom = R2.bottom;
                
                if (R1.bottom > R2.top) {
                    rightPortion.bottom = leftPortion.bottom = bottomRightPortion.top = bottomLeftPortion.top = bottomPortion.top = R1.bottom;
                    
                    overlapsY = true;
                } else {
                    rightPortion.bottom = leftPortion.bottom = bottomRightPortion.top = bottomLeftPortion.top = bottomPortion.top = R2.top;
                    
                    if (R1.bottom == R2.top) {
                        adjacentSides |= TOP;
                    }
                }
                
                if (R2.bottom > R1.bottom) {
                    r2Owns |= BOTTOM;
                } else {
                    commonSides |= BOTTOM;
                }
            }
            
            // 0x55 is LEFT|TOP|RIGHT|BOTTOM, so every edge of R1 equals the one of R2.
            if (commonSides == 0x55) {
                ret = JallanorOT.K_S;
            } else if (((commonSides & (LEFT | RIGHT)) == (LEFT | RIGHT)) && (overlapsY || ((adjacentSides & (TOP | BOTTOM)) != 0))) {
                
                ret = JallanorOT.K_C;
                
                // R1 (0,0,10,5) and R2 (0,5,10,8) share left and right and touch at y 5, giving
                // coalesced (0,0,10,8).
                coalesced.left = R1.left;
                coalesced.right = R1.right;
                coalesced.top = topPortion.top;
                coalesced.bottom = bottomPortion.bottom;
            } else if (((commonSides & (TOP | BOTTOM)) == (TOP | BOTTOM)) && (overlapsX || ((adjacentSides & (LEFT | RIGHT)) != 0))) {
                ret = JallanorOT.K_C;
                
                coalesced.left = leftPortion.left;
                coalesced.right = rightPortion.right;
                coalesced.top = R1.top;
                coalesced.bottom = R1.bottom;
            } else if (overlapsY && overlapsX) {
                if (r2Owns == 0) {
                    ret = JallanorOT.K_CT;
                } else if (r1Owns == 0) {
                    ret = JallanorOT.K_CB;
                } else {
                    ret = JallanorOT.K_P;
                    // Corners are marked only for K_P here; subtract calls setCornerOwnership itself for
                    // the other types it splits.
                    setCornerOwnership();
                }
            }
            
            return ret;
        }
        
    }
    
    public JallanorRList(JallanorObjPool<Rect> rectPool) {
        
        this.rectPool = rectPool;
        rects = new ArrayList<JallanorObjPool.Entry<Rect>>();
        nonOverlapping = new NonOverlappingPortion();
    }
    
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("{\n");
        for (int i = 0; i < getLength(); i++) {
            ret.append(get(i).toString());
            ret.append("\n");
        }
        ret.append("}");
        return ret.toString();
    }
    
    /**
     * Returns every entry to rectPool; rects from get must not be used afterwards.
     */
    public void clear() {
        for (int i = rects.size() - 1; i >= 0; i--) {
            JallanorObjPool.Entry<Rect> entry = rects.get(i);
            rectPool.release(entry);
        }
        rects.clear();
    }
    
    /**
     * One scratch instance shared by every call, recursiveAdd's own calls included, so its
     * fields hold only the latest overlap result.
     */
    private NonOverlappingPortion nonOverlapping;
    
    private JallanorObjPool<ArrayList<JallanorObjPool.Entry<Rect>>> entryListPool = new JallanorObjPool<ArrayList<JallanorObjPool.Entry<Rect>>>() {
        @Override
        protected ArrayList<Entry<Rect>> itemForPool() {
            return new ArrayList<JallanorObjPool.Entry<Rect>>(8);
        }
    };
    
    /**
     * eR belongs to the list from here on; it is tested against entries from _index on and
     * appended once the end is reached.
     */
    private void recursiveAdd(JallanorObjPool.Entry<Rect> eR, int _index) {
        
        if (_index >= rects.size()) {
            rects.add(eR);
            return;
        }
        
        Rect R1 = eR.get();
        JallanorObjPool.Entry<Rect> e2 = rects.get(_index);
        Rect R2 = e2.get();
        
        // Existing entry first, new rect second, so r2Owns marks where the new rect reaches
        // past the entry.
        switch (nonOverlapping.overlap(R2, R1)) {
            case K_N: // no issue.
                recursiveAdd(eR, _index + 1);
                break;
            
            case K_S:
            case K_CT:
                rectPool.release(eR);
                break;
            
            case K_CB:
                rectPool.release(e2);
                rects.remove(_index);
                // Removal shifts the next entry into _index, so the same index is tested again.
                recursiveAdd(eR, _index);
                break;
            
            case K_C:
                rectPool.release(e2);
                rects.remove(_index);
                // coalesced is copied before the recursive call overwrites nonOverlapping; the merged rect
                // may meet entries already passed, so testing restarts at 0.
                R1.set(nonOverlapping.coalesced);
                recursiveAdd(eR, 0);
                break;
            
            case K_P:
            {
                // populate copies the parts out before any recursion reuses nonOverlapping; each part then
                // goes through the whole list again.
                rectPool.release(eR);
                JallanorObjPool.Entry<noWrapMethod> iR = partsPool.reserve();
                noWrapMethod w = iR.get();
                w.populate(nonOverlapping, rectPool, nonOverlapping.r2Owns);
                
                for (int i = 0; i < w.count; i++) {
                    recursiveAdd(w.rectEntries[i], 0);
                }
                partsPool.release(iR);
            }
            break;
        }
    }
    
    /**
     * Only a pooled copy is kept, so the caller may reuse R1.
     */
    public void add(Rect R1) {
        JallanorObjPool.Entry<Rect> rR = rectPool.reserve();
        Rect R2 = rR.get();
        R2.set(R1);
        recursiveAdd(rR, 0);
    }
    
    // Clips every rect to R, drops those outside it and merges the rest again.
    public void intersect(Rect R) {
        int size = rects.size();
        
        JallanorObjPool.Entry<ArrayList<JallanorObjPool.Entry<Rect>>> eiRs = entryListPool.reserve();
        final ArrayList<JallanorObjPool.Entry<Rect>> iRs = eiRs.get();
        
        iRs.clear();
        
        for (int i = 0; i < size; i++) {
            JallanorObjPool.Entry<Rect> eR1 = rects.get(i);
            Rect R1 = eR1.get();
            // Rect.intersect clips R1 in place and returns false, leaving it unchanged, when there
            // is no shared area; edge contact alone drops the rect.
            if (R1.intersect(R)) {
                iRs.add(eR1);
            } else {
                rectPool.release(eR1);
            }
        }
        // Survivors are re-added from an empty list, so clipped neighbours can merge again.
        rects.clear();
        
        size = iRs.size();
        for (int i = 0; i < size; i++) {
            recursiveAdd(iRs.get(i), 0);
        }
        
        entryListPool.release(eiRs);
    }
    
    /**
     * True if any rect shares area with R; an empty list or mere edge contact gives false.
     */
    public boolean testIntersect(Rect R) {
        final int size = rects.size();
        final int right = R.right;
        final int left = R.left;
        final int top = R.top;
        final int bottom = R.bottom;
        boolean ret = false;
        for (int i = 0; i < size; i++) {
            final Rect R1 = rects.get(i).get();
            if (R1.intersects(left, top, right, bottom)) {
                ret = true;
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * Subtracts R from the list: rects inside R go, and rects crossing R are replaced by their
     * parts outside R.
     */
    public void subtract(Rect R) {
        int size = rects.size();
        
        JallanorObjPool.Entry<ArrayList<JallanorObjPool.Entry<Rect>>> eiRs = entryListPool.reserve();
        final ArrayList<JallanorObjPool.Entry<Rect>> iRs = eiRs.get();
        
        iRs.clear();
        
        for (int i = 0; i < size; i++) {
            JallanorObjPool.Entry<Rect> eR1 = rects.get(i);
            Rect R1 = eR1.get();
            // List rect first, R second, so r1Owns marks where the rect reaches past R and
            // selects the parts that are kept.
            switch (nonOverlapping.overlap(R1, R)) {
                case K_S:
                    rectPool.release(eR1);
                    iRs.clear();
                    rects.remove(i);
                    entryListPool.release(eiRs);
                    return;
                
                case K_CT:
                    nonOverlapping.setCornerOwnership();
                    break;
                
                case K_CB:
                    rectPool.release(eR1);
                    rects.remove(i);
                    // Step back so the entry shifted into i is not skipped.
                    i--;
                    size--;
                    continue;
                
                case K_C:
                    // K_C from edge contact alone leaves the rect as it is.
                    if (nonOverlapping.overlapsY && nonOverlapping.overlapsX) {
                        nonOverlapping.setCornerOwnership();
                        break;
                    }
                    continue;
                
                case K_P:
                    break;
                
                case K_N: // no issue.
                default:
                    continue;
            }
            
            // Replace R1 by its parts selected in r1Owns.
            final JallanorObjPool.Entry<noWrapMethod> iR = partsPool.reserve();
            final noWrapMethod w = iR.get();
            w.populate(nonOverlapping, rectPool, nonOverlapping.r1Owns);
            rectPool.release(eR1);
            rects.remove(i);
            i--;
            size--;
            
            for (int k = 0; k < w.count; k++) {
                // Parts wait in iRs and are added only after the loop, since recursiveAdd changes
                // rects and nonOverlapping.
                iRs.add(w.rectEntries[k]);
            }
            
            partsPool.release(iR);
        }
        
        size = iRs.size();
        for (int i = 0; i < size; i++) {
            final JallanorObjPool.Entry<Rect> eR = iRs.get(i);
            recursiveAdd(eR, 0);
        }
        
        entryListPool.release(eiRs);
    }
}
