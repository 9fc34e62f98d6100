package com.wellevel.liveweb.user.share_draw;

import android.graphics.Rect;

import com.wellevel.liveweb.user.share_util.JallanorObjPool;

import java.util.ArrayList;

public class JallanorRList {
    
    /**
     * Side bits HIDA, UE, MIGI and MAE mark left, top, right and bottom in overlap and are 1, 4,
     * 16 and 64, together 0x55; corner bits are set only by setReal, from their two sides.
     */
    static final int MAEHIDA = 128;
    static final int MAEMIGI = 32;
    static final int MAE = 64;
    
    static final int UE = 4;
    static final int UEHIDA = 2;
    static final int UEMIGI = 8;
    
    static final int HIDA = 1;
    static final int MIGI = 16;
    
    private JallanorObjPool<Rect> kStorage;
    private ArrayList<JallanorObjPool.Entry<Rect>> opList;
    
    public int getLength(){
        return opList.size();
    }
    
    /**
     * The rect stays owned by its pool entry; add, boundInner, slaveBound or clean may release or
     * rewrite it.
     */
    public Rect getObh(int i){
        return opList.get(i).get();
    }
    
    /**
     * Pooled through wrappingStorage because a recursive plusStwVal can split again while an outer
     * loop still reads resourceR.
     */
    static class noWrapMethod{
        
        static final int JALLANOR_R=8;
        
        JallanorObjPool.Entry<Rect>[] resourceR = (JallanorObjPool.Entry<Rect>[]) new JallanorObjPool.Entry[JALLANOR_R];
        int count;
        
        // Copies the parts of sp selected by the side bits in mask into pooled rects.
        void k_Pop(NonOverlappingPortion sp, JallanorObjPool<Rect> kStorage, int mask){
            
            Rect req;
            count = 0;
            for(int i=0;i<JALLANOR_R;i++){
                resourceR[i]=null;
            }
            
            // Each selected bit takes one entry from kStorage, at most eight as JALLANOR_R allows;
            // the caller must add or release each one.
            if ((mask & MAEHIDA) == MAEHIDA){
                JallanorObjPool.Entry<Rect> entry = kStorage.reserve();
                resourceR[count++] = entry;
                req = entry.get();
                req.set(sp.unionRect);
            }
            if ((mask & MAE) == MAE){
                JallanorObjPool.Entry<Rect> entry = kStorage.reserve();
                resourceR[count++] = entry;
                req = entry.get();
                req.set(sp.intersection);
            }
            if ((mask & MAEMIGI) == MAEMIGI){
                JallanorObjPool.Entry<Rect> entry = kStorage.reserve();
                resourceR[count++] = entry;
                req = entry.get();
                req.set(sp.spanRect);
            }
            if ((mask & MIGI) == MIGI){
                JallanorObjPool.Entry<Rect> entry = kStorage.reserve();
                resourceR[count++] = entry;
                req = entry.get();
                req.set(sp.bottomStrip);
            }
            if ((mask & UEMIGI) == UEMIGI){
                JallanorObjPool.Entry<Rect> entry = kStorage.reserve();
                resourceR[count++] = entry;
                req = entry.get();
                req.set(sp.rowBand);
            }
            if ((mask & UE) == UE){
                JallanorObjPool.Entry<Rect> entry = kStorage.reserve();
                resourceR[count++] = entry;
                req = entry.get();
                req.set(sp.cornerStrip);
            }
            if ((mask & UEHIDA) == UEHIDA){
                JallanorObjPool.Entry<Rect> entry = kStorage.reserve();
                resourceR[count++] = entry;
                req = entry.get();
                req.set(sp.topStrip);
            }
            if ((mask & HIDA) == HIDA){
                JallanorObjPool.Entry<Rect> entry = kStorage.reserve();
                resourceR[count++] = entry;
                req = entry.get();
                req.set(sp.leftStrip);
            }
        }
    }
    
    private JallanorObjPool<noWrapMethod> wrappingStorage = new JallanorObjPool<noWrapMethod>() {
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
     * tops and bottoms, the fields form a 3x3 grid minus its centre. leftStrip is middle-left,
     * topStrip top-left, cornerStrip top-middle, unionRect bottom-left, intersection bottom-middle
     * (not the overlap), rowBand top-right, bottomStrip middle-right and spanRect bottom-right.
     */
    static class NonOverlappingPortion {
        // The eight parts around the middle band of two rects; k_Pop maps each side bit to one of them.
        Rect leftStrip = new Rect();
        Rect topStrip = new Rect();
        Rect cornerStrip = new Rect();
        Rect unionRect = new Rect();
        Rect intersection = new Rect();
        Rect rowBand = new Rect();
        Rect bottomStrip = new Rect();
        Rect spanRect = new Rect();
        
        /**
         * Set only for K_C: the single rect covering both inputs.
         */
        Rect cutRect = new Rect();
        
        // Sides where R1 reaches past R2.
        int edgeMask;
        // Sides where R2 reaches past R1.
        int outerMask;
        // Sides where both rects share the same edge.
        int containedMask;
        // Edges where the rects only touch.
        int touchMask;
        
        boolean overlapsX, overlapsY;
        
        /**
         * A corner cell lies in the first rect only if it reaches past on both adjacent sides, and
         * in the second only if the second does. When each reaches past on one of the two sides,
         * the cell lies outside both and gets no bit.
         */
        void setCornerOwnership(int mask1, int mask2, int bit) {
            int totalMask = mask1 | mask2;
            if ((edgeMask & totalMask) == totalMask) {
                edgeMask |= bit;
            } else {
                if ((outerMask & totalMask) == totalMask) {
                    outerMask |= bit;
                }
            }
        }
        
        void setReal() {
            setCornerOwnership(HIDA, UE, UEHIDA);
            setCornerOwnership(UE, MIGI, UEMIGI);
            setCornerOwnership(MAE, MIGI, MAEMIGI);
            setCornerOwnership(MAE, HIDA, MAEHIDA);
        }
        
        /**
         * Fills the grid and masks for R1 against R2, then classifies in this order. K_S: all four
         * edges equal. K_C: left and right match, or top and bottom match, and the other axis
         * overlaps or touches. K_CT: R2 reaches past R1 nowhere. K_CB: R1 reaches past R2 nowhere.
         * K_P: any other overlap. Otherwise K_N. K_CB, K_CT and K_P need overlap on both axes.
         */
        JallanorOT overlap(Rect R1, Rect R2) {
            edgeMask = 0;
            outerMask = 0;
            containedMask = 0;
            touchMask = 0;
            
            JallanorOT ret = JallanorOT.K_N;
            
            overlapsX = false;
            overlapsY = false;
            
            if (R1.left < R2.left) {
                
                leftStrip.left = topStrip.left = unionRect.left = R1.left;
                
                if (R2.left < R1.right) {
                    leftStrip.right = topStrip.right = unionRect.right = cornerStrip.left = intersection.left = R2.left;
                    overlapsX = true;
                } else {
                    leftStrip.right = topStrip.right = unionRect.right = cornerStrip.left = intersection.left = R1.right;
                    if (R2.left == R1.right) {
                        touchMask |= HIDA;
                    }
                }
                edgeMask |= HIDA;
            } else {
                
                leftStrip.left = topStrip.left = unionRect.left = R2.left;
                
                if (R1.left < R2.right) {
                    leftStrip.right = topStrip.right = unionRect.right = cornerStrip.left = intersection.left = R1.left;
                    overlapsX = true;
                } else {
                    leftStrip.right = topStrip.right = unionRect.right = cornerStrip.left = intersection.left = R2.right;
                    if (R1.left == R2.right) {
                        touchMask |= MIGI;
                    }
                }
                
                if (R2.left < R1.left) {
                    outerMask |= HIDA;
                } else {
                    containedMask |= HIDA;
                }
            }
            
            if (R1.top < R2.top) {
                
                cornerStrip.top = topStrip.top = rowBand.top = R1.top;
                
                if (R2.top < R1.bottom) {
                    cornerStrip.bottom = topStrip.bottom = rowBand.bottom = leftStrip.top = bottomStrip.top = R2.top;
                    overlapsY = true;
                } else {
                    cornerStrip.bottom = topStrip.bottom = rowBand.bottom = leftStrip.top = bottomStrip.top = R1.bottom;
                    if (R2.top == R1.bottom) {
                        touchMask |= UE;
                    }
                }
                edgeMask |= UE;
            } else {
                
                cornerStrip.top = topStrip.top = rowBand.top = R2.top;
                
                if (R1.top < R2.bottom) {
                    cornerStrip.bottom = topStrip.bottom = rowBand.bottom = leftStrip.top = bottomStrip.top = R1.top;
                    overlapsY = true;
                } else {
                    cornerStrip.bottom = topStrip.bottom = rowBand.bottom = leftStrip.top = bottomStrip.top = R2.bottom;
                    if (R1.top == R2.bottom) {
                        touchMask |= MAE;
                    }
                }
                
                if (R2.top < R1.top) {
                    outerMask |= UE;
                } else {
                    containedMask |= UE;
                }
            }
            
            if (R1.right > R2.right) {
                
                spanRect.right = rowBand.right = bottomStrip.right = R1.right;
                
                if (R2.right > R1.left) {
                    intersection.right = cornerStrip.right = spanRect.left = rowBand.left = bottomStrip.left = R2.right;
                    
                    overlapsX = true;
                } else {
                    intersection.right = cornerStrip.right = spanRect.left = rowBand.left = bottomStrip.left = R1.left;
                    if (R2.right == R1.left) {
                        touchMask |= MIGI;
                    }
                    
                }
                
                edgeMask |= MIGI;
            } else {
                
                spanRect.right = rowBand.right = bottomStrip.right = R2.right;
                
                if (R1.right > R2.left) {
                    intersection.right = cornerStrip.right = spanRect.left = rowBand.left = bottomStrip.left = R1.right;
                    
                    overlapsX = true;
                } else {
                    intersection.right = cornerStrip.right = spanRect.left = rowBand.left = bottomStrip.left = R2.left;
                    
                    if (R1.right == R2.left) {
                        touchMask |= HIDA;
                    }
                }
                
                if (R2.right > R1.right) {
                    outerMask |= MIGI;
                } else {
                    containedMask |= MIGI;
                }
            }
            
            if (R1.bottom > R2.bottom) {
                
                spanRect.bottom = unionRect.bottom = intersection.bottom = R1.bottom;
                
                if (R2.bottom > R1.top) {
                    bottomStrip.bottom = leftStrip.bottom = spanRect.top = unionRect.top = intersection.top = R2.bottom;
                    overlapsY = true;
                } else {
                    bottomStrip.bottom = leftStrip.bottom = spanRect.top = unionRect.top = intersection.top = R1.top;
                    
                    if (R2.bottom == R1.top) {
                        touchMask |= MAE;
                    }
                }
                edgeMask |= MAE;
            } else {
                spanRect.bottom = unionRect.bottom = intersection.bottom = R2.bottom;
                
                if (R1.bottom > R2.top) {
                    bottomStrip.bottom = leftStrip.bottom = spanRect.top = unionRect.top = intersection.top = R1.bottom;
                    
                    overlapsY = true;
                } else {
                    bottomStrip.bottom = leftStrip.bottom = spanRect.top = unionRect.top = intersection.top = R2.top;
                    
                    if (R1.bottom == R2.top) {
                        touchMask |= UE;
                    }
                }
                
                if (R2.bottom > R1.bottom) {
                    outerMask |= MAE;
                } else {
                    containedMask |= MAE;
                }
            }
            
            // 0x55 is HIDA|UE|MIGI|MAE, so every edge of R1 equals the one of R2.
            if (containedMask == 0x55) {
                ret = JallanorOT.K_S;
            } else if (((containedMask & (HIDA | MIGI)) == (HIDA | MIGI)) && (overlapsY || ((touchMask & (UE | MAE)) != 0))) {
                
                ret = JallanorOT.K_C;
                
                // R1 (0,0,10,5) and R2 (0,5,10,8) share left and right and touch at y 5, giving
                // cutRect (0,0,10,8).
                cutRect.left = R1.left;
                cutRect.right = R1.right;
                cutRect.top = cornerStrip.top;
                cutRect.bottom = intersection.bottom;
            } else if (((containedMask & (UE | MAE)) == (UE | MAE)) && (overlapsX || ((touchMask & (HIDA | MIGI)) != 0))) {
                ret = JallanorOT.K_C;
                
                cutRect.left = leftStrip.left;
                cutRect.right = bottomStrip.right;
                cutRect.top = R1.top;
                cutRect.bottom = R1.bottom;
            } else if (overlapsY && overlapsX) {
                if (outerMask == 0) {
                    ret = JallanorOT.K_CT;
                } else if (edgeMask == 0) {
                    ret = JallanorOT.K_CB;
                } else {
                    ret = JallanorOT.K_P;
                    // Corners are marked only for K_P here; slaveBound calls setReal itself for
                    // the other types it splits.
                    setReal();
                }
            }
            
            return ret;
        }
        
    }
    
    public JallanorRList(JallanorObjPool<Rect> kStorage) {
        
        this.kStorage = kStorage;
        opList = new ArrayList<JallanorObjPool.Entry<Rect>>();
        noPwVal = new NonOverlappingPortion();
    }
    
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("{\n");
        for (int i = 0; i < getLength(); i++) {
            ret.append(getObh(i).toString());
            ret.append("\n");
        }
        ret.append("}");
        return ret.toString();
    }
    
    /**
     * Returns every entry to kStorage; rects from getObh must not be used afterwards.
     */
    public void clean() {
        for (int i = opList.size() - 1; i >= 0; i--) {
            JallanorObjPool.Entry<Rect> delno = opList.get(i);
            kStorage.release(delno);
        }
        opList.clear();
    }
    
    /**
     * One scratch instance shared by every call, recursive plusStwVal calls included, so its
     * fields hold only the latest overlap result.
     */
    private NonOverlappingPortion noPwVal;
    
    private JallanorObjPool<ArrayList<JallanorObjPool.Entry<Rect>>> myPools = new JallanorObjPool<ArrayList<JallanorObjPool.Entry<Rect>>>() {
        @Override
        protected ArrayList<Entry<Rect>> itemForPool() {
            return new ArrayList<JallanorObjPool.Entry<Rect>>(8);
        }
    };
    
    /**
     * eR belongs to the list from here on; it is tested against entries from _index on and
     * appended once the end is reached.
     */
    private void plusStwVal(JallanorObjPool.Entry<Rect> eR, int _index) {
        
        if (_index >= opList.size()) {
            opList.add(eR);
            return;
        }
        
        Rect R1 = eR.get();
        JallanorObjPool.Entry<Rect> e2 = opList.get(_index);
        Rect R2 = e2.get();
        
        // Existing entry first, new rect second, so outerMask marks where the new rect reaches
        // past the entry.
        switch (noPwVal.overlap(R2, R1)) {
            case K_N: // no issue.
                plusStwVal(eR, _index + 1);
                break;
            
            case K_S:
            case K_CT:
                kStorage.release(eR);
                break;
            
            case K_CB:
                kStorage.release(e2);
                opList.remove(_index);
                // Removal shifts the next entry into _index, so the same index is tested again.
                plusStwVal(eR, _index);
                break;
            
            case K_C:
                kStorage.release(e2);
                opList.remove(_index);
                // cutRect is copied before the recursive call overwrites noPwVal; the merged rect
                // may meet entries already passed, so testing restarts at 0.
                R1.set(noPwVal.cutRect);
                plusStwVal(eR, 0);
                break;
            
            case K_P:
            {
                // k_Pop copies the parts out before any recursion reuses noPwVal; each part then
                // goes through the whole list again.
                kStorage.release(eR);
                JallanorObjPool.Entry<noWrapMethod> iR = wrappingStorage.reserve();
                noWrapMethod w = iR.get();
                w.k_Pop(noPwVal, kStorage, noPwVal.outerMask);
                
                for (int i = 0; i < w.count; i++) {
                    plusStwVal(w.resourceR[i], 0);
                }
                wrappingStorage.release(iR);
            }
            break;
        }
    }
    
    /**
     * Only a pooled copy is kept, so the caller may reuse R1.
     */
    public void add(Rect R1) {
        JallanorObjPool.Entry<Rect> rR = kStorage.reserve();
        Rect R2 = rR.get();
        R2.set(R1);
        plusStwVal(rR, 0);
    }
    
    // Clips every rect to R, drops those outside it and merges the rest again.
    public void boundInner(Rect R) {
        int JALLANOR_CN = opList.size();
        
        JallanorObjPool.Entry<ArrayList<JallanorObjPool.Entry<Rect>>> eiRs = myPools.reserve();
        final ArrayList<JallanorObjPool.Entry<Rect>> iRs = eiRs.get();
        
        iRs.clear();
        
        for (int i = 0; i < JALLANOR_CN; i++) {
            JallanorObjPool.Entry<Rect> eR1 = opList.get(i);
            Rect R1 = eR1.get();
            // Rect.intersect clips R1 in place and returns false, leaving it unchanged, when there
            // is no shared area; edge contact alone drops the rect.
            if (R1.intersect(R)) {
                iRs.add(eR1);
            } else {
                kStorage.release(eR1);
            }
        }
        // Survivors are re-added from an empty list, so clipped neighbours can merge again.
        opList.clear();
        
        JALLANOR_CN = iRs.size();
        for (int i = 0; i < JALLANOR_CN; i++) {
            plusStwVal(iRs.get(i), 0);
        }
        
        myPools.release(eiRs);
    }
    
    /**
     * True if any rect shares area with R; an empty list or mere edge contact gives false.
     */
    public boolean k_boundInner(Rect R) {
        final int JALLANOR_CN = opList.size();
        final int right = R.right;
        final int left = R.left;
        final int top = R.top;
        final int bottom = R.bottom;
        boolean ret = false;
        for (int i = 0; i < JALLANOR_CN; i++) {
            final Rect R1 = opList.get(i).get();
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
    public void slaveBound(Rect R) {
        int JALLANOR_CN = opList.size();
        
        JallanorObjPool.Entry<ArrayList<JallanorObjPool.Entry<Rect>>> eiRs = myPools.reserve();
        final ArrayList<JallanorObjPool.Entry<Rect>> iRs = eiRs.get();
        
        iRs.clear();
        
        for (int i = 0; i < JALLANOR_CN; i++) {
            JallanorObjPool.Entry<Rect> eR1 = opList.get(i);
            Rect R1 = eR1.get();
            // List rect first, R second, so edgeMask marks where the rect reaches past R and
            // selects the parts that are kept.
            switch (noPwVal.overlap(R1, R)) {
                case K_S:
                    kStorage.release(eR1);
                    iRs.clear();
                    opList.remove(i);
                    myPools.release(eiRs);
                    return;
                
                case K_CT:
                    noPwVal.setReal();
                    break;
                
                case K_CB:
                    kStorage.release(eR1);
                    opList.remove(i);
                    // Step back so the entry shifted into i is not skipped.
                    i--;
                    JALLANOR_CN--;
                    continue;
                
                case K_C:
                    // K_C from edge contact alone leaves the rect as it is.
                    if (noPwVal.overlapsY && noPwVal.overlapsX) {
                        noPwVal.setReal();
                        break;
                    }
                    continue;
                
                case K_P:
                    break;
                
                case K_N: // no issue.
                default:
                    continue;
            }
            
            // Replace R1 by its parts selected in edgeMask.
            final JallanorObjPool.Entry<noWrapMethod> iR = wrappingStorage.reserve();
            final noWrapMethod w = iR.get();
            w.k_Pop(noPwVal, kStorage, noPwVal.edgeMask);
            kStorage.release(eR1);
            opList.remove(i);
            i--;
            JALLANOR_CN--;
            
            for (int k = 0; k < w.count; k++) {
                // Parts wait in iRs and are added only after the loop, since plusStwVal changes
                // opList and noPwVal.
                iRs.add(w.resourceR[k]);
            }
            
            wrappingStorage.release(iR);
        }
        
        JALLANOR_CN = iRs.size();
        for (int i = 0; i < JALLANOR_CN; i++) {
            final JallanorObjPool.Entry<Rect> eR = iRs.get(i);
            plusStwVal(eR, 0);
        }
        
        myPools.release(eiRs);
    }
}
