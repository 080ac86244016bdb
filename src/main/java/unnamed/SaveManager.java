/*
 * Saves and loads progress in one record of the record store SG: stage, level and gold as ints,
 * then one int per skillStatus entry, and load reads them back in that same order. save overwrites
 * record 1, or adds it when the store is empty. load returns false when the store doesn't exist.
 * Both close the store on every path and return true only when every step succeeded.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class SaveManager
{

	private BattleScene game;

	static
	{
		String[][] menuYesNo =
		{
			{ "是否保存游戏并退出？", "是", "否" }, { "将会删除已有记录", "断续", "返回" }, };
	}

	public SaveManager(BattleScene g)
	{
		game = g;
	}

	public final boolean save()
	{
		System.out.println("<saveAll>");

		ByteArrayOutputStream bos = null;
		DataOutputStream write = null;

		
		boolean flag = false;
		// debug records the last step reached and is printed with the exception.
		int debug = 0;
		RecordStore rs = null;
		try
		{
			bos = new ByteArrayOutputStream();
			debug = 11;
			write = new DataOutputStream(bos);

			debug = 1;
			write.writeInt(game.stage);
			debug = 12;
			write.writeInt(game.level);

			debug = 2;
			write.writeInt(game.gold);

			debug = 3;
			for (int i = 0; i < game.skillStatus.length; i++)
			{
				write.writeInt(game.skillStatus[i]);
			}

			debug = 4;
			byte[] output = bos.toByteArray(); // 取得write到ByteArrayOutputStream的数据
			bos.close();
			write.close();

			rs = RecordStore.openRecordStore("SG", true);
			
			// The first save adds the record, which gets id 1; later saves overwrite that id.
			if (rs.getNumRecords() == 0)
			{
				rs.addRecord(output, 0, output.length);
			} 
			else
			{
				rs.setRecord(1, output, 0, output.length);
			}
			flag = true;
		} catch (Exception e)
		{
			System.out.println("saveAll err--------" + e + ",debug=" + debug);
		} finally
		{
			close(rs);
		}
		return flag;
	}

	public final boolean load()
	{
		System.out.println("<readAll>");
		boolean flag = false;
		int debug = 0;
		RecordStore rs = null;
		try
		{
			try // 这里做个判断 , 如果没有"SG"记录库则不读档
			{
				rs = RecordStore.openRecordStore("SG", false);
			} catch (RecordStoreNotFoundException e)
			{
				System.out.println("NO  'SG' recordstore!!");
				// The finally block still runs here, with rs still null.
				return false;
			} catch (Exception e) 
			{
				return false; // 获取记录失败
			}
			byte[] ga = rs.getRecord( 1);
			
			ByteArrayInputStream bis = new ByteArrayInputStream(ga);

			DataInputStream read = new DataInputStream(bis);

			int v;

			debug = 1;
			v = read.readInt();
			// The stage is also copied into GameScreen.lane.
			GameScreen.lane = game.stage = v;
			debug = 2;
			v = read.readInt();
			game.level = v;
			debug = 3;
			v = read.readInt();
			game.gold = v;
			debug = 5;
			// The record must hold as many skill ints as skillStatus has entries; a short record
			// throws, load returns false, and fields already read keep their new values.
			for (int i = 0; i < game.skillStatus.length; i++)
			{
				v = read.readInt();
				game.skillStatus[i] = v;
			}

			debug = 6;

			bis.close();
			read.close();

			flag = true;
		}
		catch (Exception e)
		{
			System.err.println("readAll err: " + e + " debug="+debug);
		}
		finally
		{
			close(rs);
		}
		return flag;
	}

	/** Closes a store that was opened, so a failed save or load leaves it closed too. */
	private static void close(RecordStore rs)
	{
		try
		{
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception e)
		{
			// The store is unusable either way; save and load have already set their result.
		}
	}

}
