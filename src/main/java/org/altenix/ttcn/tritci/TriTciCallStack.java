package org.altenix.ttcn.tritci;

import java.util.Stack;
import java.util.Vector;

/**
 * Stack of TCI remote procedure calls. Data are grouped into Java threads
 */
class TriTciCallStack {

	private class LocalCallStack {
		
		private Stack<TriTciCallData> m_stack = new Stack<TriTciCallData>();
		private String m_sError;
		private int m_nRemoteId;
		private long m_nThreadId;
		private boolean m_bInternal = false;
		
		public LocalCallStack() {}
		
		/**
		 * @return the m_stack
		 */
		public Stack<TriTciCallData> getStack() {
			return m_stack;
		}

		/**
		 * @return the m_sError
		 */
		public String getError() {
			return m_sError;
		}
		
		/**
		 * @param sError the m_sError to set
		 */
		public void setError(String sError) {
			this.m_sError = sError;
		}

		/**
		 * @return the m_nThreadId
		 */
		public long getThreadId() {
			return m_nThreadId;
		}

		/**
		 * @param nId the m_nThreadId to set
		 */
		public void setThreadId(long nId) {
			m_nThreadId = nId;
		}
		
		/**
		 * @return the m_nRemoteId
		 */
		public int getRemoteId() {
			return m_nRemoteId;
		}

		/**
		 * @param nId the m_nRemoteId to set
		 */
		public void setRemoteId(int nId) {
			m_nRemoteId = nId;
		}

		/**
		 * @return the m_bInternal
		 */
		public boolean isInternal() {
			return m_bInternal;
		}

		/**
		 * @param bInternal the m_bInternal to set
		 */
		public void setInternal(boolean bInternal) {
			this.m_bInternal = bInternal;
		}
	};
	
	/**
	 * Indexed by local channel ID; a null entry is a free slot that the next new channel reuses.
	 */
	private Vector<LocalCallStack> m_lItems = new Vector<LocalCallStack>();

	/**
	 * Puts information about remote ID into stack and returns local ID 
	 * @param msg - TCI message from remote side 
	 * @param bServer - if true then generating missage as server
	 * @return - local ID
	 */
	public int saveRemoteId (AbstractTriTciMessage msg, boolean bServer) {
						
		// The server side owns the server channel ID and the client side owns the client one.
		int nRemoteId = bServer ? msg.getClientChannelId() : msg.getServerChannelId();
		int nLocalId  = bServer ? msg.getServerChannelId() : msg.getClientChannelId();
		long nThreadId = Thread.currentThread().getId();
		
		synchronized (this) {

			// -1 means the remote side opened a new channel, so take the first free slot or append
			// one.
			if( nLocalId == -1 ) {
				LocalCallStack lcs = new LocalCallStack();
				lcs.setRemoteId(nRemoteId);
				lcs.setThreadId(nThreadId);
				
				for( int i=0 ; (nLocalId<0)&&(i<m_lItems.size()) ; i++ )
					if( m_lItems.get(i) == null ) {
						nLocalId = i;						
						m_lItems.set(i, lcs);
					}
				
				if( nLocalId<0 ) {
					nLocalId = m_lItems.size();
					m_lItems.add(lcs);
				}
			}
			else {
				// A given ID must name an existing slot, and a slot already bound to another
				// remote ID is rejected.
				LocalCallStack lcs = m_lItems.get(nLocalId);			
				lcs.setThreadId(nThreadId);
				if( lcs.getRemoteId() == -1 )
					lcs.setRemoteId(nRemoteId);
				else if( lcs.getRemoteId() != nRemoteId )
					throw new RuntimeException("Invalid channel ID");
			}
		}
		return nLocalId;
	}
	
	public void fillCommunicationIds (AbstractTriTciMessage msg, boolean bServer, boolean bPop) {
		long nThreadId = Thread.currentThread().getId();
		
		int nRemoteId = -1;
		int nLocalId  = -1;
		
		synchronized (this) {

			int nFirstFreeIndex = -1;
			
			for( int i=0 ; (nLocalId<0)&&(i<m_lItems.size()) ; i++ ) {
				LocalCallStack lcs = m_lItems.get(i);
				if( lcs == null ) {
					if( nFirstFreeIndex < 0 )
						nFirstFreeIndex = i;
				}
				else if( lcs.getThreadId() == nThreadId ) {
					nLocalId = i;
					nRemoteId = lcs.getRemoteId();
				}
			}

			// No slot is owned by this thread, so open an internal one with no remote ID; the
			// message then carries -1 as the remote channel.
			if( nLocalId < 0 ) {
				LocalCallStack lcs = new LocalCallStack();
				lcs.setInternal(true);
				lcs.setThreadId(nThreadId);
				lcs.setRemoteId(-1);
				
				if( nFirstFreeIndex < 0 ) {
					nLocalId = m_lItems.size();
					m_lItems.add(lcs);
				}
				else {
					nLocalId = nFirstFreeIndex;
					m_lItems.set(nLocalId, lcs);
				}
			}
			
			// With bPop the slot is released or unbound from the thread before the IDs are written
			// into the message.
			if( bPop )
				onAck(nLocalId);
		}

		if( bServer ) {
			msg.setServerChannelId(nLocalId);
			msg.setClientChannelId(nRemoteId);
		}
		else {
			msg.setClientChannelId(nLocalId);
			msg.setServerChannelId(nRemoteId);
		}
	}
	
	/**
	 * Register operation with given acnowledgement and waiting time
	 * @param msg - request message with fillled communication ID
	 * @param requiredAck - required acknowledgement from server
	 * @param nWaitingTime - maximum waiting time for acknowledgement (milliseconds)
	 * @return new created TriTciCallData
	 */
	public TriTciCallData registerCall (AbstractTriTciMessage msg,
					  ETriTciMessageCode requiredAck, 
					  int nWaitingTime,
					  boolean bServer) {

		fillCommunicationIds(msg, bServer, false);
		
		TriTciCallData res = new TriTciCallData(requiredAck, nWaitingTime);
		
		int nLocalId = bServer ? msg.getServerChannelId() : msg.getClientChannelId();
		
		synchronized (this) {

			LocalCallStack lcs = m_lItems.get(nLocalId);
			Stack<TriTciCallData> stack = lcs.getStack();
			// A nested call pauses the caller's timeout until the nested one finishes.
			if( ! stack.isEmpty() )
				stack.peek().suspendWaiting();
			
			stack.push(res);
		}
		
		return res;
	}

	/**
	 * Handles arriving acknowledgement by thin thread
	 */
	public void onAck(int nLocalId) {

		synchronized (this) {

			if( nLocalId < m_lItems.size() ) {
				LocalCallStack lcs = m_lItems.get(nLocalId);
				if( lcs != null ) {
					Stack<TriTciCallData> stack = lcs.getStack();
					// An idle slot is freed; a slot with pending calls is unbound, as no thread
					// has ID -1.
					if( stack.isEmpty() )
						m_lItems.set(nLocalId, null);
					else
						m_lItems.get(nLocalId).setThreadId(-1);
				}
			}
		}
	}
	
	/**
	 * Sends message from server to corresponding stack (handles Java thread design)
	 * @param msg - incoming message
	 * @param bServer - if true then check server ID
	 * @return true if message is accepted by some stack
	 */
	public boolean acceptMessage(AbstractTriTciMessage msg, boolean bServer) {

		int nLocalId  = bServer ? msg.getServerChannelId() : msg.getClientChannelId();
		
		synchronized (this) {
		
			LocalCallStack item = null;
			if( nLocalId >= 0 && nLocalId < m_lItems.size() ) {
				item = m_lItems.get(nLocalId);
			}
	
			if( item != null ) {
				Stack<TriTciCallData> stack = item.getStack();
				if( ! stack.isEmpty() ) {
					TriTciCallData callData = stack.peek();
					
					// The stored error goes only to the outermost call of an internal slot.
					if( stack.size() == 1 && item.isInternal() && item.getError() != null)
						callData.setError(item.getError());
					
					// Only the top call can take the message; a mismatch returns false.
					if( callData.accept(msg) ) {
						unregisterProc(stack, nLocalId);
						return true;
					}
				}
			}
		}
		
		return false;
	}

	private void unregisterProc(Stack<TriTciCallData> stack, int nLocalId) {			
		stack.pop();		
		if( stack.isEmpty() ) {
			// Slots opened by saveRemoteId stay reserved when empty; only internal ones are freed.
			if( m_lItems.get(nLocalId).isInternal() )
				m_lItems.set(nLocalId, null);

		}
		else {
			// The caller below resumes its wait, and the slot moves to the thread delivering the
			// acknowledgement.
			stack.peek().restartWaiting();
			m_lItems.get(nLocalId).setThreadId(Thread.currentThread().getId());
		}
	}
	
	private LocalCallStack getStackForCurrentThread() {
		
		synchronized (this) {

			long nThreadId = Thread.currentThread().getId();
			
			for( int i=0 ; i<m_lItems.size() ; i++ )
				if( m_lItems.get(i) != null && m_lItems.get(i).getThreadId() == nThreadId )
					return m_lItems.get(i); 
		}
		
		return null;
	}
	/**
	 * Unregisters latest procedure for current thread
	 */
	public void unregisterCall() {

		synchronized (this) {

			long nThreadId = Thread.currentThread().getId();
			
			int nLocalId = -1;
			for( int i=0 ; (nLocalId<0)&&(i<m_lItems.size()) ; i++ )
				if( m_lItems.get(i) != null && m_lItems.get(i).getThreadId() == nThreadId ) {
					nLocalId = i;
					unregisterProc(m_lItems.get(i).getStack(), i); 
				}
		}
	}
	
	/**
	 * Stops all pending and wainting operations for all threads
	 */
	public void clear() {
		
		synchronized (this) {

			// Stopping every pending call wakes threads blocked in waitForAck before all slots,
			// and the local IDs they held, are dropped.
			for( LocalCallStack item : m_lItems ) {
				if( null == item )
					continue;
				Stack<TriTciCallData> stack = item.getStack();
				while( ! stack.isEmpty() )
					stack.pop().stop();
			}
			m_lItems.clear();
		}	
	}
	
	/**
	 * @return <code>true</code> if at lease one procedure is registered for current
	 * execution thread
	 */
	public boolean isInCall () {

		LocalCallStack lcs = getStackForCurrentThread();
		if( lcs != null && ! lcs.getStack().isEmpty() )
			return true;

		return false;
	}
	
	/**
	 * Sets error for current call
	 * @param s - error
	 */
	public void setError(String s) {
		LocalCallStack lcs = getStackForCurrentThread();
		if( lcs != null )
			lcs.setError(s);
	}
}
