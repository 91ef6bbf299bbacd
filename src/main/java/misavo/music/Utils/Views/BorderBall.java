/*
 * Draws a keyword as a round bold text label that is also a physics body. setKeyword sizes the
 * ball from the view's current layout width and the keyword's size factor. Each size or selection
 * change goes through changeFixture, which replaces both the square layout params and the physics
 * config. select toggles between a coloured ring with coloured text and a filled disc with light
 * text; the selected body is also larger, heavier and more damped. setKeyword must run after
 * layout params exist and before select or drawing, since it sets the radius and the light tone.
 */
package misavo.music.Utils.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jawnnypoo.physicslayout.PhysicsConfig;

import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

import misavo.music.Utils.Box2d.CustomPhysics;
import misavo.music.Utils.Models.Keyword;
import misavo.music.Utils.Views.TextViews.BoldTextView;

/**
 * View for keyword elements. It implements the default methods
 *
 * Class BorderBall
 */
public class BorderBall extends BoldTextView {


    private Paint paint = new Paint();
    private Keyword keyword;
    /**
     * Current fill and text tone: the keyword colour, or the grey set by disable.
     */
    private int color;
    private int white;
    /**
     * Drawn circle radius in px; the view and physics body are 1 dp (unselected) or 3 dp
     * (selected) larger.
     */
    private float radius;
    private boolean selected;

    public BorderBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderBall(Context context) {
        super(context);
    }

    public void setKeyword(Keyword key){

        this.selected = false;
        this.white = Color.parseColor("#E3E3E3");

        if (key == null) {
            this.radius = getLayoutParams().width / 2;
            this.changeFixture(this.radius + this.dpToPx(1));

            this.disable();
        } else {
            this.keyword = key;
            this.color = key.getIntColor();

            this.setTextColor(this.color);
            this.setText(key.getName());
            this.setGravity(Gravity.CENTER);
            this.setTextSize(12);

            // width / 2 is integer division before the float scale: a 200 px width with size 0.8
            // gives 100 * 0.8 = 80 px. The width read is whatever changeFixture last set, so a
            // second call on the same view scales the already resized ball.
            this.radius = getLayoutParams().width / 2 * key.getSize();
            this.changeFixture(this.radius + this.dpToPx(1));
        }
    }

    public void select(){
        if (!this.selected){
            this.setTextColor(this.white);
            // selected is flipped before changeFixture because the density and damping there read
            // it.
            this.selected = true;

            this.changeFixture(this.radius + this.dpToPx(3));
        }else{
            this.setTextColor(this.color);
            this.selected = false;

            this.changeFixture(this.radius + this.dpToPx(1));
        }
    }

    private void changeFixture(float radius){

        // The radius is cast to int before doubling, so 80.6 px gives a 160 px square.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) radius * 2, (int) radius * 2);
        setLayoutParams(params);

        BodyDef bodyDef = new BodyDef();
        bodyDef.fixedRotation = true;
        bodyDef.linearDamping = this.selected ? 1f : 0.8f;
        bodyDef.type = BodyType.DYNAMIC;

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0f;
        // Selected balls get twice the density and more damping than unselected ones.
        fixtureDef.density = this.selected ? 2f : 1f;

        PhysicsConfig config = PhysicsConfig.create();
        config.fixtureDef = fixtureDef;
        config.shapeType = 1;
        config.radius =  radius;
        config.bodyDef = bodyDef;

        CustomPhysics.setPhysicsConfig(this, config);
    }

    public Keyword getKeyword(){
        return this.keyword;
    }

    protected void onDraw(Canvas canvas) {


        this.paint.setColor(this.color);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The disc uses radius rather than half the view size, so the extra 1 or 3 dp of the view
        // stays empty.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, this.radius, this.paint);

        if (!this.selected) {

            this.paint.setColor(this.white);
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // The light inner disc is 5 dp smaller, leaving only a 5 dp coloured ring when
            // unselected.
            float smallradius = this.radius - dpToPx(5);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, smallradius, this.paint);
        }

        // super.onDraw runs last so the text is painted over the circles.
        super.onDraw(canvas);



    }

    public void disable(){
        this.color = Color.parseColor("#d7d7d7");
        this.setTextColor(this.color);
        this.setClickable(false);
    }

    public void enable(){
        this.color = this.keyword.getIntColor();
        if (this.selected) {
            this.setTextColor(white);
        }else{
            this.setTextColor(this.color);
        }
        this.setClickable(true);
    }

    /**
     * This method converts density independent pixels to device specific pixels.
     *
     * @param dp Device independent pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 2.625 gives 7.875 + 0.5,
        // which truncates to 8 px.
        return (int) (dp * density + 0.5f);
    }

}
