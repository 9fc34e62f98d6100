/*
 * Exercises JallanorRList, backed by a pool that makes new Rects, by adding and subtracting
 * rectangles. After each case the test checks the summed area of the listed rects and that no two
 * of them intersect. Disjoint pieces sum to the area of their union, so overlap must be counted
 * only once.
 */
package com.wellevel.liveweb.user.share_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;

import com.wellevel.liveweb.user.share_util.JallanorObjPool;

import org.junit.Test;

/** The screen-share viewer's dirty-region list: union and subtraction of rectangles. */
public class JallanorRListTest {

    private static JallanorRList newList() {
        return new JallanorRList(new JallanorObjPool<Rect>() {
            @Override
            protected Rect itemForPool() {
                return new Rect();
            }
        });
    }

    /**
     * Sums width times height over the list. This equals the covered area only when the rects are
     * disjoint, which is why assertDisjoint runs beside it.
     */
    private static int area(JallanorRList list) {
        int sum = 0;
        for (int i = 0; i < list.getLength(); i++) {
            Rect r = list.get(i);
            sum += r.width() * r.height();
        }
        return sum;
    }

    private static void assertDisjoint(JallanorRList list) {
        for (int i = 0; i < list.getLength(); i++) {
            for (int j = i + 1; j < list.getLength(); j++) {
                Rect a = list.get(i), b = list.get(j);
                // Rect.intersects compares strictly, so rects that only share an edge still pass.
                assertFalse(a + " overlaps " + b, Rect.intersects(a, b));
            }
        }
    }

    @Test
    public void addingAnInnerRectKeepsTheOuterArea() {
        JallanorRList list = newList();
        list.add(new Rect(0, 0, 10, 10));
        list.add(new Rect(2, 2, 5, 5));
        assertEquals(100, area(list));
        assertDisjoint(list);
    }

    @Test
    public void addingAnOuterRectCoversTheInnerOne() {
        JallanorRList list = newList();
        list.add(new Rect(2, 2, 5, 5));
        list.add(new Rect(0, 0, 10, 10));
        assertEquals(100, area(list));
        assertDisjoint(list);
    }

    @Test
    public void partlyOverlappingRectsCountSharedAreaOnce() {
        JallanorRList list = newList();
        list.add(new Rect(0, 0, 10, 10));
        list.add(new Rect(5, 5, 15, 15));
        // Two 10 by 10 squares sharing a 5 by 5 corner: 100 + 100 - 25 = 175.
        assertEquals(175, area(list));
        assertDisjoint(list);
    }

    @Test
    public void subtractingAnInnerRectLeavesTheFrame() {
        JallanorRList list = newList();
        list.add(new Rect(0, 0, 10, 10));
        list.subtract(new Rect(2, 2, 5, 5));
        // The 3 by 3 hole removes 9 of 100, leaving 91 in pieces around it.
        assertEquals(91, area(list));
        assertDisjoint(list);
        list.subtract(new Rect(0, 0, 10, 10));
        assertEquals(0, list.getLength());
    }
}
