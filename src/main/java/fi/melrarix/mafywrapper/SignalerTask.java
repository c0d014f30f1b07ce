/*
 * A TimerTask whose run is native, so each time the timer fires it calls straight into native
 * code.
 */
package fi.melrarix.mafywrapper;

import java.util.TimerTask;

/*package*/ class SignalerTask extends TimerTask {
    
    @Override
    public native void run();
    
}
