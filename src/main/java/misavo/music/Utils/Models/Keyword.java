package misavo.music.Utils.Models;

import android.graphics.Color;

/**
 * Model of a keyword element. It implements the default methods
 *
 * Class Keyword
 */
public class Keyword {
    /**
     * Plain data holder filled through the constructor; no setters, so values only change by
     * building a new object.
     */
    private int id;
    private String name;
    private String color;
    /**
     * Relative scale of the ball; BorderBall multiplies half the view width by it, so 1 keeps the
     * laid-out size.
     */
    private float size;
    private String type_name;
    private int type_id;

    public Keyword(){
    }

    public Keyword(int id, String name, String color, float size, String type_name, int type_id){
        this.id = id;
        this.name = name;
        this.color = color;
        this.size = size;
        this.type_name = type_name;
        this.type_id = type_id;
    }

    /**
     * Returns the id of the keyword
     * @return int keyword id
     */
    public int getId() {
        return this.id;
    }

    /**
     * Returns the name of the keyword
     * @return String keyword name
     */
    public String getName(){
        return this.name;
    }

    /**
     * Gets the color of the ball in the client-side application
     * @return String color
     */
    public String getColor() {
        // Kept as a colour string; getIntColor passes it to Color.parseColor, which throws
        // IllegalArgumentException for strings it does not recognise.
        return this.color;
    }

    /**
     * Converts string color to integer color
     * @return int color
     */
    public int getIntColor() { return Color.parseColor(this.color); }

    /**
     * Returns the relative size of the ball
     * @return float
     */
    public float getSize() {
        return this.size;
    }

    /**
     * Returns name of the category (type) of the keyword
     * @return String
     */
    public String getTypeName() {
        return this.type_name;
    }

    /**
     * Returns id of the category (type) of the keyword
     * @return int
     */
    public int getTypeId() { return this.type_id; }
}
