/*
 * Plain holder for a command's standard output, standard error, exit status and processing time,
 * filled by setters and read by getters whose names differ (setStdout pairs with getCmdOutput,
 * setProcessingTime with getTime, setStderr with getErrOutput); unset fields stay null or zero.
 */
package jp.gartetix.common;

/**
 * コマンドの実行結果を格納するクラスです
 */
public class CommandResult {
	private String cmdOutput;
	private int status;
	private long time;
	private String errOutput;

// ----- set -----

	public void setStdout(String cmdOutput) {
		this.cmdOutput = cmdOutput;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setProcessingTime(long time) {
		this.time = time;
	}

	public void setStderr(String errOutput) {
		this.errOutput = errOutput;
	}

// ----- get -----

	/**
	 * コマンドの標準出力を文字列型で取得します．
	 * @return 執行したコマンドの実行結果（イミュータブル）
	 */
	public String getCmdOutput() {
		return cmdOutput;
	}

	/**
	 * コマンドの実行が正常に終了したか否かを取得します．
	 * @return 終了コード
	 * <li>0:正常終了，
	 * <li>0以外:異常終了
	 */
	public int getStatus() {
		return status;
	}

	public long getTime() {
		return time;
	}

	public String getErrOutput() {
		return errOutput;
	}

}
