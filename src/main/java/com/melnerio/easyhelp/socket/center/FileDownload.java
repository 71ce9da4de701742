/*
 * Requests a named file chunk by chunk: each call builds a Cmd_03_03 with the file name and the
 * index and byte count of the next chunk.
 */
package com.melnerio.easyhelp.socket.center;

import com.melnerio.easyhelp.bean.cmd.Cmd;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_03;

public class FileDownload extends Download {
	
	public FileDownload(String name, long size, int unitSize, int nextIndex,
                        Cmd_03_01.FileInfo info) {
		super(name, size, unitSize, nextIndex, info);
	}

	/**
	 * Building the command does not advance the position; nextIndex changes only through
	 * setNextIndex.
	 */
	@Override
	public Cmd getNextCmd() {
		return new Cmd_03_03().setName(getName()).setSize(getNextSize()).setIndex(getNextIndex());
	}
}
