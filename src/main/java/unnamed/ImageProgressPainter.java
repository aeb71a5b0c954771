/*
 * Background task that animates a spinner by turning one image in fixed steps. While the task
 * runs, execute lowers a shared angle every 100 ms, repaints the target view and then runs an
 * optional callback. paintChildren, called during that repaint, turns the canvas by the current
 * step and draws the image centred. The constructor sets layer type 1 on the target before any
 * painting.
 */
package unnamed;

public class ImageProgressPainter extends BaseRunTask implements ChildPainter {

    public final BitmapHolder image;
    public final View2 repaintTarget;
    public int segments = 8;
    public int angle = 0;
    /**
     * Read afresh on each loop pass, so it can be set or cleared while the task runs.
     */
    public Runnable callback = null;

    public ImageProgressPainter( ViewFactory parent, View2 repaintTarget, BitmapHolder image, int segments ) {
        this.image = image;
        this.repaintTarget = repaintTarget;
        this.segments = segments;
        parent.setLayerType2( repaintTarget, 1 );
    }

    public void setCallback( Runnable callback ) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        AppLog.debug( "ImageProgressPainter", "imageProgress Thread started" );
        angle = segments;
        while ( !stopped ) {
            // With 8 segments the angle goes 7, 6, … 0 and then back to 8. Because 8 becomes 360
            // degrees, which looks the same as 0, the upright frame shows twice in a row.
            angle -= 1;
            if ( angle < 0 ) {
                angle = segments;
            }
            IoUtils.sleepQuietly( 100 );
            repaintTarget.repaint();
            // Copied to a local first, so a setCallback(null) from another thread between the
            // check and the run cannot cause a null call.
            Runnable callback = this.callback;
            if ( callback != null ) {
                callback.run();
            }
        }
        AppLog.debug( "ImageProgressPainter", "imageProgress Thread ended" );
    }

    @Override
    public void paintChildren( CanvasPainter painter, int w, int h ) {
        // segments must be nonzero here. Integer division gives whole degrees, for example angle 3
        // of 8 gives 135.
        painter.rotate( angle * 360 / segments, w / 2, h / 2 );
        int iw = image.getWidth();
        int ih = image.getHeight();
        painter.drawImage( image, ( w - iw ) / 2, ( h - ih ) / 2, null );
    }

    @Override
    public String getTaskName() {
        return "滚动进度条更新线程";
    }

}
