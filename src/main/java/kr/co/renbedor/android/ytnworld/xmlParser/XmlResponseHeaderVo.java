/*
 * Plain string holder with a getter and setter for each of the job code, the result code and the
 * result message. A parsed nation-list answer reads jobCode "1002" and resultCode "0".
 */
package kr.co.renbedor.android.ytnworld.xmlParser;

/**
 * The header values common to every gateway answer.
 */
public class XmlResponseHeaderVo {

	private String jobCode;
	private String resultCode;
	private String resultMsg;

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
