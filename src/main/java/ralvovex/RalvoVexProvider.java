package ralvovex;

import application.ApplicationService;

import com.onesignal.session.internal.outcomes.impl.m_2;

import database.Database;
import database.DatabaseSource;

public final class RalvoVexProvider implements DatabaseSource {
   private final Object lock = new Object();
   private final ApplicationService _application;
   private volatile RalvoVex ralvoVex;

   public RalvoVexProvider(ApplicationService _application) {
      super();
      this._application = _application;
   }

   // Creates the database lazily, once, guarded by lock.
   @Override
   public Database getOs() {
      // The outer check skips the lock once the database exists. The inner check stops two threads
      // that both saw null from each creating one.
      if (this.ralvoVex == null) {
         synchronized (this.lock) {
            if (this.ralvoVex == null) {
               // The third argument is left to its default value (mask 4).
               this.ralvoVex = new RalvoVex(new m_2(), this._application.getAppContext(), 0, 4, null);
            }
         }
      }

      RalvoVex ralvoVex = this.ralvoVex;
      return ralvoVex;
   }

}
