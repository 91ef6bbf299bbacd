package misavo.music.Utils.Models;

import android.graphics.Color;

/**
 * Model of a keyword type element. It implements the default methods
 *
 * Class TypeKeyword
 */
public class TypeKeyword {
    /**
     * Plain data holder with no setters; size and popularity are kept as strings, unlike the float
     * size of Keyword.
     */
    private int id;
    private String type_name;
    private String color;
    private String size;
    private String popularite;

    /**
     * Fields stay null or 0 here, so color must hold a parseable colour string before getIntColor
     * is called.
     */
    public TypeKeyword() {
    }

    public TypeKeyword(int id, String type_name, String color, String size, String popularite){
        this.type_name = type_name;
        this.id = id;
        this.color = color;
        this.size = size;
        this.popularite = popularite;
    }

    /**
     * Returns the id of the keyword type
     * @return int keyword type id
     */
    public int getId() {
        return this.id;
    }

    /**
     * Returns the name of the keyword type
     * @return String keyword type name
     */
    public String getName(){
        return this.type_name;
    }

    /**
     * Gets the color of the ball in the client-side application
     * @return String color
     */
    public String getColor() {
        return this.color;
    }

    /**
     * Converts string color to integer color
     * @return int color
     */
    public int getIntColor() { return Color.parseColor(this.color); }

    /**
     * Returns the relative size of the ball
     * @return String size
     */
    public String getSize() {
        return this.size;
    }

    /**
     * Returns popularity of the keyword type
     * @return String popularity
     */
    public String getPopularite() {
        return this.popularite;
    }
}
