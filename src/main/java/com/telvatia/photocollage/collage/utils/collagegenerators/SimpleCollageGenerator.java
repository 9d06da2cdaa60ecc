package com.telvatia.photocollage.collage.utils.collagegenerators;

import com.telvatia.photocollage.collage.data.Collage;
import com.telvatia.photocollage.collage.utils.CollageRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * The grids of 1 to 3 rows by 1 to 3 columns. Region ids run 0..n-1 in reading order, so a photo
 * in region 0 stays in region 0 when the template changes.
 */
public class SimpleCollageGenerator implements CollageFactory {

    private static final int MAX_CELLS = 3;

    @Override
    public Collage getCollage(final int position) {
        // The position chooses rows first, then columns. For example, 5 gives 5/3+1 = 2 rows and
        // 5%3+1 = 3 columns.
        final int rows = position / MAX_CELLS + 1;
        final int columns = position % MAX_CELLS + 1;
        final List<CollageRegion> regions = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // Ids are taken from the list size, so they run from 0 to n-1 in reading order.
                regions.add(new CollageRegion(regions.size(), (double) column / columns, (double) row / rows,
                        (double) (column + 1) / columns, (double) (row + 1) / rows));
            }
        }
        return new Collage(regions);
    }

    @Override
    public int getCollageCount() {
        // Positions 0 to 8 cover every pair of rows and columns.
        return MAX_CELLS * MAX_CELLS;
    }
}
