/*
 * Paints a bar whose whole area is filled with the track color, then a left-aligned fill
 * proportional to progress within minValue..maxValue. The setters keep minValue <= maxValue and
 * clamp progress, repainting the attached view only on a real change, so setView must be called
 * before any setter that changes a value.
 */
package unnamed;

public class ProgressSlider implements ChildPainter{

	public final Color trackColor;
	
	public final Color fillColor;
	
	public int minValue;
	
	public int maxValue;
	
	public int progress;
	
	public View2 view;

	public ProgressSlider(Color trackColor, Color fillColor) {
		this.trackColor = trackColor;
		this.fillColor = fillColor;
		
		this.minValue = 0;
		this.maxValue = 100;
	}
	
	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * Lowering the maximum drags the minimum and progress down with it, e.g. min 50, progress 80
	 * and setMaxValue(30) give min 30 and progress 30.
	 */
	public void setMaxValue(int maxValue) {
		if(this.maxValue != maxValue){
			this.maxValue = maxValue;
			if(this.minValue > this.maxValue){
				this.minValue = this.maxValue;
			}
			if(this.progress > this.maxValue){
				this.progress = this.maxValue;
			}
			this.view.repaint();
		}
	}
	public void setMax(int maxValue){
		setMaxValue(maxValue);
	}
	public void setMinValue(int minValue) {
		if(this.minValue != minValue){
			this.minValue = minValue;
			if(this.maxValue < this.minValue){
				this.maxValue = this.minValue;
			}
			if(this.progress < this.minValue){
				this.progress = this.minValue;
			}
			this.view.repaint();
		}
	}
	public void setMin(int minValue){
		setMinValue(minValue);
	}

	/**
	 * Clamping happens first, and the second comparison skips a repaint when the clamped value
	 * equals the current one, e.g. progress 100, max 100 and setProgress(150).
	 */
	public void setProgress(int progress) {
		if(progress != this.progress){
			if(progress < this.minValue){
				progress = this.minValue;
			}
			if(progress > this.maxValue){
				progress = this.maxValue;
			}
			if(progress != this.progress){
				this.progress = progress;
				this.view.repaint();
			}
		}
	}

	@Override
	public void paintChildren(CanvasPainter canvas, int width, int height) {
		paintProgress(canvas, width, height);
	}

	public void paintProgress(CanvasPainter canvas, int width, int height) {
		int progressWidth = 0; 
		if(this.minValue == this.maxValue){
			progressWidth = width;
		}else{
			// Widened to long so width times the span cannot overflow int. For example, width 300,
			// range 0..200 and progress 50 give 75 pixels.
			progressWidth = (int) ((long)width * (this.progress - this.minValue) / (this.maxValue - this.minValue));
		}
		
		int progressOriX = 0;
		int progressOriY = 0;

		// 底色（未完成）的颜色
		canvas.setColor(this.trackColor);
		canvas.fillRect(progressOriX, progressOriY, width, height);
		
		// 进度的颜色
		canvas.setColor(this.fillColor);
		canvas.fillRect(progressOriX, progressOriY , progressWidth, height);
	}

	public void setView(View2 view){
		this.view = view;
	}
	
	public String getPercentText(){
		if(this.minValue == this.maxValue){
			return "100%";
		}
		return NumericUtils.formatTwoDecimalsNoNegZero(100 * (double)(this.progress - this.minValue) / (double)(this.maxValue - this.minValue))+"%";
	}

}
