/*
 * Wraps one registration identity, SIP or H.323, and turns its registration state events into
 * ready, success, failure and removal notifications on the owning activity. The constructor sets
 * two application parameters and adds the identity. register() then starts registration and arms a
 * ten-second fallback timer. A later Registered or NotRegistered event cancels that timer; if
 * neither arrives, the timer itself reports a failed registration. Four public flags track the
 * lifecycle and decide which client event each state change produces. register, unregister, the
 * state callback and the timer task all lock this instance, so flag updates and the timer handoff
 * happen one at a time.
 */
package com.wellevel.liveweb.user;

import android.util.Log;

import com.calmelio.beehd.api.RvV2oipIdentity;
import com.calmelio.beehd.api.RvV2oipIdentityCb;
import com.calmelio.beehd.defs.RvV2oipCfgGroupType;
import com.calmelio.beehd.defs.RvV2oipClientPermissionType;
import com.calmelio.beehd.defs.RvV2oipIdentityRegReason;
import com.calmelio.beehd.defs.RvV2oipIdentityRegState;
import com.calmelio.beehd.defs.RvV2oipIdentityStatus;
import com.calmelio.beehd.defs.RvV2oipRegType;

import java.util.Timer;
import java.util.TimerTask;

public class LivewebRegistIdentity extends RvV2oipIdentity implements RvV2oipIdentityCb
{
   private final String TAG = "LivewebRegistActivity";

   private LivewebRegistActivity client;
   /**
    * Fixed at construction and passed back with every client event, so the activity can tell which
    * identity reported.
    */
   public RvV2oipRegType eIdentityType;
   /**
    * Set when add succeeds or when register is called. It is cleared by unregister before
    * registration, or when a removal's NotRegistered event arrives; state events are ignored while
    * it is false.
    */
   public Boolean bAdded = false;
   /**
    * True once an outcome has been reported for the current attempt and cleared by unregister; the
    * timeout task reports only while it is false.
    */
   public Boolean bReady = false;
   public Boolean bRegistered = false;
   /**
    * True between an unregister sent to the library and its NotRegistered event.
    */
   public Boolean bRemoving = false;
   
   // Fallback timer in case no registration state event arrives
   private Timer restartTimeout = null;

	LivewebRegistIdentity(LivewebRegistActivity client, RvV2oipRegType eType)
	{
        super(client);
        super.setCallbacks(this);

        this.client = client;
        this.eIdentityType = eType;
         
        // PAccessNetworkInfo is an optional SIP parameter, included in SIP Register message.
        this.client.setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeAdmin, RvV2oipCfgGroupType.RvV2oipCfgGroupTypeApplication
                , "", "PAccessNetworkInfo", "12345");
        this.client.setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeAdmin, RvV2oipCfgGroupType.RvV2oipCfgGroupTypeApplication
                , "", "UserAgent", "BEEHD");

        // Stays -1 for any other registration type, which leaves bAdded false.
        int rc = -1;
        if (eType == RvV2oipRegType.H323)
        {
            rc = add("Identity-H323");
            Log.w(TAG, "H323 +++add()=" + rc);
        }

    	if (eType == RvV2oipRegType.Sip)
    	{
            rc = add("Identity-Sip");
            Log.w(TAG, "Sip +++add()=" + rc);
    	}
    	
        if (rc >= 0)
        {
            bAdded = true;
            Log.w(TAG, "result " + rc + " bAdded " + bAdded);
        }
	}
	
	@Override
	public synchronized int register()
	{
	    // Set before registering so that state events for this attempt pass the bAdded check in
	    // identityRegStateChangedEv.
	    bAdded = true;
        int rc = super.register();
        Log.w(TAG, "+++register()=" + rc);
        
        // A negative code means registration did not start. bReady is set and the code is returned
        // unchanged, with no timer armed.
        if (rc < 0)
        {
            bReady = true;
        }
        else
        {
            //Launch expire timer in case identityRegStateChangedEv isn't received, need to update GUI
            final Timer t = new Timer();
            restartTimeout = t;
            Log.i(TAG, "schedule RegistrationTimeoutTask");
            class RegistrationTimeoutTask extends TimerTask
            {
                @Override
                public void run()
                {
                    Log.i(TAG, "RegistrationTimeoutTask.run()");
                    
                    synchronized (LivewebRegistIdentity.this)
                    {
                    // Cancelling here ends the timer's thread, because the task runs only once.
                    t.cancel();
                    // Registered and NotRegistered events null this field, and a later register
                    // call replaces it; in either case this timeout is stale.
                    if (LivewebRegistIdentity.this.restartTimeout != t)
                    {
                        return;
                    }
                    LivewebRegistIdentity.this.restartTimeout = null;
                    
                    if (!bReady)
                    {
                        //Update GUI    
                        if (bAdded)
                        {
                            bReady = true;
                            // A timeout is reported as a failed registration, the same way as a
                            // NotRegistered event.
                            client.registeredEv(client, eIdentityType, false); //timeout
                        }
                    }
                    }
                }
            }
            // 10 * 1000 = 10000 ms delay.
            t.schedule(new RegistrationTimeoutTask(), 10 * 1000); // 10 seconds
            
            // Any non-negative code from the library is returned as 0.
            rc = 0;
        }
        
        return rc;
	}

    /**
     * Sends registration again without changing any flag or arming a timer, and returns the
     * library's code as is.
     */
    public synchronized int registerRefresh()
    {
        int rc = super.register();
        Log.d(TAG, "+++registerRefresh()=" + rc);
        return rc;
    }

	@Override
	public synchronized int unregister()
	{
		// Stays -1 unless an unregister was actually sent to the library.
		int rc = -1;
        Log.w(TAG, "+++unregister()");

        bReady = false;
        // When registered, bRemoving makes the coming NotRegistered event report unregisteredEv
        // rather than a failure.
        if (bRegistered)
        {
            //There is no un-registered state; the NotRegistered event completes the removal
            bRemoving = true;
            bRegistered = false;
            rc = super.unregister();
        }
        else if (bAdded)
        {
            //Account not registered yet, just clear the flag
            bAdded = false;
        }
		return rc;
	}

	@Override
	public synchronized RvV2oipIdentityStatus getInfo()
	{
		return super.getInfo();
	}

    @Override
    public synchronized void identityRegStateChangedEv(RvV2oipIdentity inst,
            RvV2oipIdentityRegState eRegState, RvV2oipIdentityRegReason eReason)
    {
        Log.w(TAG, "+++identityRegStateChangedEv():entering state(" + eRegState + "), reason(" + eReason + ")");
        
        // Events are dropped for an identity that was never added or whose removal has completed.
        if (bAdded)
        {
            if (bRemoving == false)
            {
                this.client.asfClientStart(); //if not unregistering, start the client
            }

            switch (eRegState)
            {
                case Idle:
                    this.bReady = true;
                    // Only an Idle state caused by a missing server address raises readyEv; any
                    // other Idle reason only sets bReady.
                    if (eReason == RvV2oipIdentityRegReason.ServerAddressNotConfigured)
                    {
                        this.client.readyEv(this.client, this.eIdentityType);
                    }
                    break;
    
                case Registered:
                    // Repeated Registered events, such as those after registerRefresh, report
                    // success only once until bRegistered is cleared.
                    if (bRegistered == false)
                    {
                        this.bReady = true;
                        this.bRegistered = true;
                        
                        if (restartTimeout != null)
                        {
                            restartTimeout.cancel();
                            restartTimeout = null;
                        }
                        
                        this.client.registeredEv(this.client, this.eIdentityType, true); //success
                    }
                    break;
                    
                case NotRegistered:
                    this.bRegistered = false;

                    // Cancelled so the timeout task cannot report a second failure for the same
                    // attempt.
                    if (restartTimeout != null)
                    {
                        restartTimeout.cancel();
                        restartTimeout = null;
                    }
                    
                    // For example, after unregister on a registered identity, bRemoving is true,
                    // so this event clears bRemoving and bAdded and reports unregisteredEv.
                    // Without a pending removal, the event counts as a failed registration.
                    if (bRemoving)
                    {
                        this.bRemoving = false;

                        if (bAdded)
                        {
                            this.bAdded = false;
                            this.client.unregisteredEv(this.client, this.eIdentityType);
                        }
                    }
                    else
                    {
                        this.bReady = true;
                        this.client.registeredEv(this.client, this.eIdentityType, false); //failure
                    }
                    break;
                    
                default:
                    break;
            }
        }
    }
}
