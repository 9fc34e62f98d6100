package com.wellevel.liveweb.user.share;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class JallanorZlibInStream extends JallanorInStream{
	static final int BasicEm = 16384;
	private int bufferSize, pos,count;
	private JallanorInStream layer;// 하위 스트림
	private Inflater motherLayer; // Java zlib Inflater

	public JallanorZlibInStream(int size) {
		bufferSize = size;
		byteBuf = new byte[bufferSize];
		pos = finish = ref = 0;
		motherLayer = new Inflater();
	}

	public JallanorZlibInStream() {
		this(BasicEm);
	}

	public int pos() {
		return pos + ref;
	}

	protected int faceOut(int size,int number) throws Exception {
		if(size>bufferSize)throw new Exception("");
		if (layer == null)throw new Exception("");
		if(finish-ref != 0)System.arraycopy(byteBuf, ref, byteBuf, 0, finish-ref);
		pos += ref; finish -= ref; ref =0;
		while (finish < size)unpress();
		
		return (size*number>finish)?finish/size:number;
	}
	
	public void setLayers(JallanorInStream in, int len) {
		layer = in;
		count = len;
		finish = ref = 0;
	}
	public void restart() throws Exception {
		finish = ref = 0;
		if (layer != null) {
			while (count > 0) {
				unpress();
				finish = 0;
			}
			layer = null;
		}
	}
	
	private void unpress() throws Exception {
		try {
			layer.exam(1);
			int toprocess = layer.getfinish() - layer.getref();
			if (toprocess > count)toprocess = count;
			if (motherLayer.needsInput()) {
				motherLayer.setInput(layer.getbyteBuf(),
						layer.getref(), toprocess);
			}
			int len = motherLayer.inflate(byteBuf, finish, bufferSize
					- finish);

			finish += len;
			if (motherLayer.needsInput()) {
				count -= toprocess;
				layer.setref(layer.getref() + toprocess);
			}
		} catch (DataFormatException e) {
			throw new Exception("");
		}
	}
}
