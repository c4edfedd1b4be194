/*
 * Runs each time the alarm delivers an intent, on the IntentService worker thread. It reads the
 * last date and cycle length from default shared preferences, counts the whole days elapsed and
 * reduces them to a day offset within the cycle. That offset is turned into one of three string
 * resources, or into the marker "cancelNotify". sendNotification then posts that text under
 * NOTIFICATION_ID 1 or removes the notification. The static fields and setters hold the values
 * NotificationClient.writeSettings_JJ persists.
 */
package gr.obvono.mousiolis;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SampleSchedulingService extends IntentService {
	
    public static SampleSchedulingService mSchedulingInstance;
	private static NotificationManager mNotificationManager;
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Starting values only; getStrFromCpp overwrites both from preferences on every run.
	 */
	public static long lPeriodDuration = 28;
	public static String strMessage = "TEST-TEST-TEST";
	public static String strLastPeriod = "01-01-1900";
	
    public SampleSchedulingService() {
        super("SchedulingService");
        mSchedulingInstance = this;
    }

    public static void setMessage(String message)
    {
        strMessage = message;   
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        sendNotification();
        // Called only after the notification has been posted or cancelled, so the receiver's
        // wakeful hold lasts through that work.
        SampleAlarmReceiver.completeWakefulIntent(intent);
    }

  public void sendNotification() {

	  strMessage = getStrFromCpp();
	  
	  mNotificationManager = (NotificationManager)
              this.getSystemService(Context.NOTIFICATION_SERVICE);
	  PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
              new Intent(this, NotificationClient.class), 0);

      NotificationCompat.Builder mBuilder =
              new NotificationCompat.Builder(this)
      .setSmallIcon(R.drawable.icon_small)
      .setContentTitle(this.getString(R.string.app_name))
      .setStyle(new NotificationCompat.BigTextStyle()
              .bigText(strMessage))
      
      .setContentText(strMessage)
      .setAutoCancel(true);

      mBuilder.setContentIntent(contentIntent);
      
      // The marker literal from getStrFromCpp removes the day's notification instead of posting
      // it.
      if (strMessage!= "cancelNotify")
      {
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
      }
      else
    	  if (mNotificationManager !=null)
    	  {
    		    mNotificationManager.cancel(NOTIFICATION_ID);
    	  }
  }
  
  	/**
  	 * Has no effect until sendNotification has set the manager in this process.
  	 */
  	public static void cancelNotification ()
  	{
  		 if (mNotificationManager!=null)
  			 mNotificationManager.cancel(NOTIFICATION_ID);
  	}
  	
	public static void setStrLastPeriod(String strLast)
	{
		
		strLastPeriod = strLast;   
	}
	
	public static void setlPeriodDuration(long lperiod)
	{
		lPeriodDuration = lperiod;
	}
	

	public String getStrFromCpp()
	{
		long diffInMillisec = 0;
		long idaysfromPeriod = 0;
		long idaysfromOvulation = 0;
		//get a hook to the settings
	
		Date fdate = new Date();
		SharedPreferences settings = null;
		try 
		{
			settings = PreferenceManager.getDefaultSharedPreferences(this);
        } 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		//read the stored last period date (key MyLastPeriod_J)
		//-----------------------------------------------------

		strLastPeriod = settings.getString("MyLastPeriod_J",strLastPeriod) ;

		// Dates must be day-month-year with dashes; an unparsable value makes the method return an
		// error text, which is then shown as the notification.
		SimpleDateFormat formatter=new SimpleDateFormat("dd-MM-yyyy");
		Date LastPeriod = new Date();
		try 
		{
			LastPeriod = formatter.parse(strLastPeriod);
		} 
		catch (ParseException e) 
		{
			
			e.printStackTrace();
			return "formatter.parse error";
			
		}
		
		//read the stored period duration (key MyPeriodDuration_J)

		lPeriodDuration = settings.getLong("MyPeriodDuration_J", 22);
        Log.d("lPDtest = ", String.valueOf(settings.getLong("MyPeriodDuration_J", 4)));
		
		
		if (strLastPeriod == "01-01-1900")
		{
		}
		
		diffInMillisec = fdate.getTime() - LastPeriod.getTime();
		
	    // toDays truncates toward zero, so partial days are dropped.
	    long diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMillisec);
		
		// A cycle length of zero makes % throw ArithmeticException. For negative days, Java's %
		// keeps the sign: -3 days with length 28 gives 14 + (-3) = 11.
		if (diffInDays < 0 )
		{
			idaysfromOvulation = 14 + diffInDays % lPeriodDuration;
		}
		else
		{
			    
			
			// Example: 40 days with length 28 gives 12 - 28 + 14 = -2.
			idaysfromOvulation = (diffInDays % lPeriodDuration - lPeriodDuration + 14)  ;
		}
	    
	    	
		// Continuing the example: -2 + 28 - 14 = 12.
		idaysfromPeriod = (idaysfromOvulation + lPeriodDuration -14 );
		
		if (idaysfromPeriod == lPeriodDuration)
	    {
	    		
	    }
		
	    
		// Offset 0 returns Ovulation, -2 to -1 or 1 returns Fertile, -5 to -3 or 2 returns
		// FertilePossible, and anything else returns the marker.
		if (idaysfromOvulation == 0)
		{
            return this.getString(R.string.Ovulation);
		}
		else
		{
			if (idaysfromOvulation  < 0  && idaysfromOvulation >= -2 || idaysfromOvulation == 1)
            {
                return this.getString(R.string.Fertile);
            }
			else
			{
				if ((idaysfromOvulation <= -3 && idaysfromOvulation >= -5  || idaysfromOvulation == 2 ))
				{
					return this.getString(R.string.FertilePossible);
				}
				else
				{
					// no notification for this day
					return "cancelNotify";
				}
			}
		}
		
	}

}
