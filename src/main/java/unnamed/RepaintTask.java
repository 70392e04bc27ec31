/*
 * Timer task that repaints the main canvas on every tick while maxTicks is 0; otherwise only when
 * ticks reaches maxTicks, which then resets both counters.
 */
package unnamed;

import com.main.MMidlet;

import java.util.TimerTask;

public final class RepaintTask extends TimerTask {
   public static int ticks = 0;
   public static int maxTicks = 0;

   public final void run() {
      ++ticks;
      if(maxTicks == 0 || ticks == 0 || ticks == maxTicks) {
         if(ticks == maxTicks) {
            ticks = 0;
            maxTicks = 0;
         }

         MainCanvas.repaintPending = false;
         MMidlet.mCanvas.repaint();
      }

   }
}
