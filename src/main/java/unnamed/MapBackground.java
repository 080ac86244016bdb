/*
 * Loads a two-part background, top and bottom images from /res/m/<id>.png with ids from the first
 * row of imageIds, and places the bottom image flush with the screen's lower edge.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class MapBackground {

    /**
     * Screen height minus the bottom image's height: a 320-pixel screen and a 120-pixel image give
     * 200.
     */
    int offsetY;
    BattleScene game;
    Image topImage;
    Image bottomImage;

    private int[][] imageIds = new int[][]{
            {0, 1},
            {},
    };

    public MapBackground(BattleScene game, int terrain) {
        this.game = game;
        // only the first image set is used
        int index = 0;
        try {
            topImage = GameUtils.loadImage(new StringBuffer().append("/res/m/").append(imageIds[index][0]).append(".png").toString());
            bottomImage = GameUtils.loadImage(new StringBuffer().append("/res/m/").append(imageIds[index][1]).append(".png").toString());

        } catch (Exception e) {
            System.out.println("loadMapImage  error  " + e);
        }
        offsetY = game.screenHeight - bottomImage.getHeight();
    }

}
