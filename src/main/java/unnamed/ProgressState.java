/*
 * Records progress reported through StateListener callbacks: title, step, maximum and progress. It
 * also holds a cancel flag raised by cancel(); because the flag is an AtomicBoolean, a raise from
 * another thread is seen by the readers.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProgressState
  implements StateListener
{
  public int step;
  public String message;
  public int max;
  public int progress;
  public AtomicBoolean cancelled = new AtomicBoolean();
  
  public ProgressState()
  {
    message = "";
  }
  
  public int getStep()
  {
    return step;
  }
  
  public int getMax()
  {
    return max;
  }
  
  public int getProgress()
  {
    return progress;
  }
  
  /**
   * Returns the cancel flag, not whether work is in progress.
   */
  @Override
  public boolean isBusy()
  {
    return cancelled.get();
  }
  
  @Override
  public void setLevel(int progress)
  {
    this.progress = progress;
  }
  
  @Override
  public void setCount(int step)
  {
    this.step = step;
  }
  
  public String getMessage()
  {
    return message;
  }
  
  /**
   * Adds the amount to progress and returns false once cancel() has been called.
   */
  @Override
  public boolean isEnabledAt(int amount)
  {
    progress += amount;
    return !cancelled.get();
  }
  
  @Override
  public void setTitle(String message)
  {
    this.message = message;
  }
  
  @Override
  public void setMode(int max)
  {
    this.max = max;
  }
  
  /**
   * Leaves the message and the cancel flag as they are, so a cancelled state stays cancelled after
   * reset.
   */
  public void reset()
  {
    step = 0;progress = 0;max = 0;
  }
  
  public void cancel()
  {
    cancelled.set(true);
  }
}
