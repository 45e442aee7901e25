/*
 * Waits for a reply on the driver's input and hands it back. It polls every 10 ms up to 1000
 * times, about ten seconds in total. When data is available it performs 80 single-byte reads and
 * stores a copy in driver.response. It always notifies PrinterDriverZPL.lock afterwards, whether
 * data arrived, none arrived or an exception was thrown.
 */
package com.app.mobile;

public final class PrinterReaderThread extends Thread
{
	public final PrinterDriverZPL driver;
	public final int responseSize;
	public final int maxPolls;

	public PrinterReaderThread(PrinterDriverZPL driver)
	{
		super();
		this.driver = driver;
		this.responseSize = 80;
		this.maxPolls = 1000;
	}

	@Override
	public void run()
	{
		byte[] responseBuffer = new byte[responseSize];
		int polls = 0;
		
		try {
			while(driver.input.available() == 0 && polls < maxPolls) {
				++polls;				
				Thread.sleep(10);
			}
			
			if (driver.input.available() != 0) {			
				int i = 0;
				do {
					byte[] buffer = new byte[1];
					driver.input.read(buffer, 0, 1);
					responseBuffer[i++] = buffer[0];
				} while(i < responseSize);
				
				driver.response = responseBuffer.clone();
			}			
			
			synchronized (PrinterDriverZPL.lock) {
				PrinterDriverZPL.lock.notify();
	        }
		}
		catch (Exception e) {  
			e.printStackTrace();  
			synchronized (PrinterDriverZPL.lock) {
				PrinterDriverZPL.lock.notify();
	        }
		}
	}
}
