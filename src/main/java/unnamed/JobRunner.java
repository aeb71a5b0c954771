package unnamed;

public class JobRunner {

	public CloudMessageListener currentJob = null;

	/**
	 * Any running job is closed first, so at most one listener is current at a time. A null client
	 * or an empty host leaves no job running.
	 */
	public void start(CmClient client, OrderCallback callback) {
		cancel();
		if (client == null) {
			return;
        }
        synchronized (this) {
           if(client.getHost().isEmpty()) {
               return;
           }
        	CloudMessageListener job = new CloudMessageListener(client, callback);
            ThreadTool.executeStateRunnable(job, 2);
            this.currentJob = job;
        }
    }

	/**
	 * Returns the listener's result, or -1 when no job is current.
	 */
	public int execute(Object[] sendModels) {
	    synchronized (this) {
	        if (currentJob != null) {
	            return this.currentJob.sendMessage(sendModels);
	        }
	        return -1;
	    }
    }


	public void cancel() {
	    synchronized (this) {
	        if (currentJob != null) {
                this.currentJob.close();
	            currentJob = null;
	        }
	    }
	}
}
