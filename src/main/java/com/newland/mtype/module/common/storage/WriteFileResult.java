/*
 * Wraps the single status code of a storage file write; the enum lists success and each failure
 * case with a description.
 */
package com.newland.mtype.module.common.storage;

public class WriteFileResult {
	public WriteFileResultCode getResultCode() {
		return resultCode;
	}

	private WriteFileResultCode resultCode;

	public WriteFileResult(WriteFileResultCode resultCode) {
		this.resultCode = resultCode;
	}

	public enum WriteFileResultCode {
		/** * 成功 */
		CMD_SUCCESS("写入成功"), /**
								 * * 文件数目已满
								 */
		CMD_FILENUM_EXCEED("文件数已满，建立文件失败"), /**
												 * * 要写入数据超出文件的长度
													*/
		CMD_OFFSET_EXCEED("写入偏移量超出文件限制(越界)"),
		/**
		 * * 写失败，未写上数据
		 */
		CMD_WRITE_FAILED("写入失败"),

		/**
		 * 文件名超过 12 个字节
		 */
		CMD_FILENAME_EXCEED("文件名超过 12 个字节");

		private String description;

		private WriteFileResultCode(String description) {
			this.description = description;
		}

		/**
		 * Returns the description, so logs show the Chinese message; use name() for the constant's
		 * identifier.
		 */
		@Override
		public String toString() {
			return this.description;
		}
	}
}
