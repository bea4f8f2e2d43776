/*
 * Carries the result of a storage file read: a status code, the file's real length and the
 * returned data, set once in the constructor.
 */
package com.newland.mtype.module.common.storage;

public class ReadFileResult {
	public ReadFileResultCode getResultCode() {
		return resultCode;
	}

	public int getFileLength() {
		return fileLength;
	}

	public byte[] getContent() {
		return content;
	}

	private ReadFileResultCode resultCode;
	private int fileLength;// 文件实际长度
	private byte[] content;// 返回数据包

	/**
	 * fileLength and content are stored independently, so nothing here checks that content.length
	 * matches fileLength; content may also be null.
	 */
	public ReadFileResult(ReadFileResultCode resultCode,int filelength,byte[] content){
		this.resultCode = resultCode;
		this.fileLength = filelength;
		this.content = content;
	}

	public enum ReadFileResultCode {
		/** * 成功 */
		CMD_SUCCESS("读文件成功"), /** * 文件不存在 */
		CMD_FILE_NOT_EXIST("无对应的文件"), /**
											 * * 文件名超长
											 */
		CMD_FILENAME_EXCEED("文件名超过 12 个字节"), /**
												 * * 偏移量超出文件实际长度
												 */
		CMD_OFFSET_EXCEED("偏移量超过文件大小(越界)"),
		/**
		 * * 读文件失败
		 */
		CMD_READFILE_FAILED("读文件失败");

		private String description;

		private ReadFileResultCode(String description) {
			this.description = description;
		}

		/**
		 * Gives the description text, not the constant name; compare codes by identity or name(),
		 * not by this string.
		 */
		@Override
		public String toString() {
			return this.description;
		}
	}
}
