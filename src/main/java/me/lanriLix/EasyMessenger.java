/*
 * Main plugin class. onEnable registers the listener, writes out the default config and schedules
 * a repeating main-thread task. Each run of that task broadcasts one line of messages.txt and uses
 * the static currentLine to step through the file in a loop. The static tid and running fields
 * track that task, so embc can stop and restart it and emreload can reschedule it. onCommand
 * dispatches on the typed label: it handles broadcasts, alerts, private messages, player info and
 * help, and it toggles the freeze and chat flags that BukkitListener reads on each event.
 */
package me.lanriLix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class EasyMessenger extends JavaPlugin {
	/**
	 * Of these permission objects, only reloadPermission is registered with the plugin manager in
	 * onEnable; the command checks below use the node strings directly.
	 */
	public Permission reloadPermission = new Permission("easym.reload");
	public Permission messagePermission = new Permission("easym.m");
	public Permission allPermission = new Permission("easym.*");
	public Permission pmPermission = new Permission("easym.pm");
	public Permission broadcastPermission = new Permission("easym.bc");
	public Permission privateMessagePermission = new Permission("easym.pm");
	public Permission freezePermission = new Permission("easym.freeze");
	public Permission chatPermission = new Permission("easym.chat");
	public static EasyMessenger plugin;
	public static Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Zero-based index of the next messages.txt line to broadcast; it keeps its value when the
	 * task is cancelled and rescheduled, so broadcasting resumes where it stopped.
	 */
	public static int currentLine = 0;
	/**
	 * Id returned by the scheduler for the current repeating task; embc and emreload cancel by
	 * this id before replacing it.
	 */
	public static int tid = 0;
	/**
	 * 1 while a broadcast task is scheduled, 0 after embc turns it off; it starts at 1 because
	 * onEnable schedules the task.
	 */
	public static int running = 1;
	/**
	 * Read by BukkitListener on every move and world change; flipped only by the freeze command.
	 */
	public boolean freeze = false;
	/**
	 * When true, BukkitListener cancels chat from players who are not op.
	 */
	public boolean chat = false;
	/**
	 * Built during field initialisation with this, so BukkitListener.plugin is set before onEnable
	 * registers the listener.
	 */
	public final BukkitListener bl = new BukkitListener(this);
	
	
	
	@Override
	public void onDisable() 
	{
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " is now Disabled.");
	}

	@Override
	public void onEnable()
	{
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion() + " Has Been Enabled!");
		
        PluginManager pm = this.getServer().getPluginManager();
        pm.addPermission(this.reloadPermission);
		pm.registerEvents(this.bl, this);
		// copyDefaults fills keys missing from the config file with the bundled defaults, and
		// saveConfig writes them out, so the timing and title lookups below find values.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		final int timehour = this.getConfig().getInt("timehour") * 60 * 60;
		final int timemin = this.getConfig().getInt("timemin") * 60;
		final int timesec = this.getConfig().getInt("timesec");
		// Total period in seconds. For example, timehour 1, timemin 30 and timesec 15 give 3600 +
		// 1800 + 15 = 5415 seconds, which the scheduler call turns into 108300 ticks.
		final int timerun = timehour + timemin + timesec;
		
		// period is in ticks (20 per second)
		tid = this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			public void run()
			{
				try {
					// The zero delay makes the first line go out as soon as the task starts. An
					// IOException, such as a missing messages.txt, is caught here, so the run
					// returns normally and the task stays scheduled.
					broadcastMessage("plugins/EasyMessenger/messages.txt");
				} catch (IOException localIOException) {
				}
			}
		}
		, 0L, timerun * 20);
	}
	/**
	 * Reopens the file on every call and skips currentLine lines, so nothing is held between runs.
	 * It sends the next line with the coloured title, then counts the file's lines to decide
	 * whether to advance or wrap. For a three-line file, currentLine 2 sends the third line; the
	 * count is 3, so 2 + 1 == 3 resets currentLine to 0.
	 */
	public void broadcastMessage(String fileName)
	      throws IOException
	  {
	    String title = this.getConfig().getString("title");
	    FileInputStream fs = new FileInputStream(fileName);
	    BufferedReader br = new BufferedReader(new InputStreamReader(fs));
	    // Once the file runs out, each further readLine returns null, which the check below relies
	    // on.
	    for (int i = 0; i < currentLine; i++) {
	      br.readLine();
	    }
	    String line = br.readLine();
	    // This reader is closed before anything is broadcast; the line count further down opens
	    // the file separately.
	    br.close();
	    // A file cut shorter than currentLine starts over from its first line on the next run.
	    if (line == null) {
	      currentLine = 0;
	      return;
	    }
	    // replaceAll takes a regex, but & followed by a letter or digit has no special meaning, so
	    // each pattern matches the two characters literally and swaps in the colour code.
	    line = line.replaceAll("&f", new StringBuilder().append(ChatColor.WHITE).toString());
	    line = line.replaceAll("&0", new StringBuilder().append(ChatColor.BLACK).toString());
	    line = line.replaceAll("&1", new StringBuilder().append(ChatColor.DARK_BLUE).toString());
	    line = line.replaceAll("&2", new StringBuilder().append(ChatColor.DARK_GREEN).toString());
	    line = line.replaceAll("&3", new StringBuilder().append(ChatColor.DARK_AQUA).toString());
	    line = line.replaceAll("&4", new StringBuilder().append(ChatColor.DARK_RED).toString());
	    line = line.replaceAll("&5", new StringBuilder().append(ChatColor.DARK_PURPLE).toString());
	    line = line.replaceAll("&6", new StringBuilder().append(ChatColor.GOLD).toString());
	    line = line.replaceAll("&7", new StringBuilder().append(ChatColor.GRAY).toString());
	    line = line.replaceAll("&8", new StringBuilder().append(ChatColor.DARK_GRAY).toString());
	    line = line.replaceAll("&9", new StringBuilder().append(ChatColor.BLUE).toString());
	    line = line.replaceAll("&a", new StringBuilder().append(ChatColor.GREEN).toString());
	    line = line.replaceAll("&b", new StringBuilder().append(ChatColor.AQUA).toString());
	    line = line.replaceAll("&c", new StringBuilder().append(ChatColor.RED).toString());
	    line = line.replaceAll("&d", new StringBuilder().append(ChatColor.LIGHT_PURPLE).toString());
	    line = line.replaceAll("&e", new StringBuilder().append(ChatColor.YELLOW).toString());
	    line = line.replaceAll("&f", new StringBuilder().append(ChatColor.WHITE).toString());
	    line = line.replaceAll("&k", new StringBuilder().append(ChatColor.MAGIC).toString());
	    line = line.replaceAll("&l", new StringBuilder().append(ChatColor.BOLD).toString());
	    line = line.replaceAll("&m", new StringBuilder().append(ChatColor.STRIKETHROUGH).toString());
	    line = line.replaceAll("&n", new StringBuilder().append(ChatColor.UNDERLINE).toString());
	    line = line.replaceAll("&o", new StringBuilder().append(ChatColor.ITALIC).toString());
	    line = line.replaceAll("&r", new StringBuilder().append(ChatColor.RESET).toString());
	    // $ is escaped because in a regex it anchors the end of input; with the escape, a literal
	    // $n in the file becomes a line break.
	    line = line.replaceAll("\\$n", "\n");

	    
	    // The title from the config goes through the same code translation, so the same & codes
	    // and $n work in both.
	    title = title.replaceAll("&0", new StringBuilder().append(ChatColor.BLACK).toString());
	    title = title.replaceAll("&1", new StringBuilder().append(ChatColor.DARK_BLUE).toString());
	    title = title.replaceAll("&2", new StringBuilder().append(ChatColor.DARK_GREEN).toString());
	    title = title.replaceAll("&3", new StringBuilder().append(ChatColor.DARK_AQUA).toString());
	    title = title.replaceAll("&4", new StringBuilder().append(ChatColor.DARK_RED).toString());
	    title = title.replaceAll("&5", new StringBuilder().append(ChatColor.DARK_PURPLE).toString());
	    title = title.replaceAll("&6", new StringBuilder().append(ChatColor.GOLD).toString());
	    title = title.replaceAll("&7", new StringBuilder().append(ChatColor.GRAY).toString());
	    title = title.replaceAll("&8", new StringBuilder().append(ChatColor.DARK_GRAY).toString());
	    title = title.replaceAll("&9", new StringBuilder().append(ChatColor.BLUE).toString());
	    title = title.replaceAll("&a", new StringBuilder().append(ChatColor.GREEN).toString());
	    title = title.replaceAll("&b", new StringBuilder().append(ChatColor.AQUA).toString());
	    title = title.replaceAll("&c", new StringBuilder().append(ChatColor.RED).toString());
	    title = title.replaceAll("&d", new StringBuilder().append(ChatColor.LIGHT_PURPLE).toString());
	    title = title.replaceAll("&e", new StringBuilder().append(ChatColor.YELLOW).toString());
	    title = title.replaceAll("&f", new StringBuilder().append(ChatColor.WHITE).toString());
	    title = title.replaceAll("&k", new StringBuilder().append(ChatColor.MAGIC).toString());
	    title = title.replaceAll("&l", new StringBuilder().append(ChatColor.BOLD).toString());
	    title = title.replaceAll("&m", new StringBuilder().append(ChatColor.STRIKETHROUGH).toString());
	    title = title.replaceAll("&n", new StringBuilder().append(ChatColor.UNDERLINE).toString());
	    title = title.replaceAll("&o", new StringBuilder().append(ChatColor.ITALIC).toString());
	    title = title.replaceAll("&r", new StringBuilder().append(ChatColor.RESET).toString());
	    title = title.replaceAll("\\$n", "\n");
	    
	    // WHITE sits between title and line so that the title's colours do not carry into the
	    // message unless the line sets its own.
	    Bukkit.getServer().broadcastMessage(title + " " + ChatColor.WHITE + line);
	    // count the lines of the file to know when to start over
	    LineNumberReader lnr = new LineNumberReader(new FileReader(new File(fileName)));
	    // After skipping to the end, getLineNumber holds the number of lines, last line break or not.
	    lnr.skip(Long.MAX_VALUE);
	    int lastLine = lnr.getLineNumber();
	    lnr.close();
	    // Starts over once the last line has been sent.
	    if (currentLine + 1 == lastLine) {
	      // Resetting here, rather than relying on the null check, lets the first line follow the
	      // last one on the very next run without an empty run in between.
	      currentLine = 0;
	    }
	    else
	      currentLine += 1;
	  }
	/**
	 * Most branches match on the typed label, so only the labels listed here are recognised. emm
	 * instead matches on the command's registered name. The return value tells Bukkit whether to
	 * show the usage text, and only emplayer, freeze and chat can return false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
        Player player = (Player)sender;
        
        // The embc, emstats, emreload, em, emalert, emm and emplayer branches are reached only
        // when the player is op. The freeze, emhelp and chat checks further down run regardless.
        if (!player.isOp()) {
	      player.sendMessage(ChatColor.GREEN + "[EasyMessenger] " + ChatColor.WHITE + "You not OP.");
	    }
	    else if ((commandLabel.equalsIgnoreCase("embc")) || (commandLabel.equalsIgnoreCase("eabc"))) {
	      if(!sender.hasPermission("easym.bc")) {
	    	  sender.sendMessage(ChatColor.RED + "You dont have the permission" + " to use this command");
	    	  return true;
	      }
	      
	      // Cancelling by the stored tid stops the one task this plugin started; running then
	      // records that it is off for emstats and the next toggle.
	      if (running == 1) {
	        this.getServer().getScheduler().cancelTask(tid);
	        player.sendMessage(ChatColor.GREEN + "[EasyMessenger] " + ChatColor.WHITE + " is now OFF.");
	        running = 0;
	      }
	      else {
	        // Timing comes from the config already loaded and is not reloaded here; only emreload
	        // calls reloadConfig.
	        final int timehour = this.getConfig().getInt("timehour") * 60 * 60;
	        final int timemin = this.getConfig().getInt("timemin") * 60;
	        final int timesec = this.getConfig().getInt("timesec");
	        final int timerun = timehour + timemin + timesec;
	        // The new id replaces tid so that the next embc or emreload cancels this task.
	        tid = this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
	        {
	          public void run()
	          {
	            try {
	              EasyMessenger.this.broadcastMessage("plugins/EasyMessenger/messages.txt");
	            }
	            catch (IOException localIOException)
	            {
	            }
	          }
	        }
	        , 0L, timerun * 20);
	        player.sendMessage(ChatColor.GREEN + "[EasyMessenger] " + ChatColor.WHITE + " is now ON.");
	        running = 1;
	      }
	    }
	    else if (commandLabel.equalsIgnoreCase("emstats")) {
	        PluginDescriptionFile pdfFile = this.getDescription();
	        player.sendMessage(ChatColor.RED + "==========================================");
	        player.sendMessage(ChatColor.RED + "==============" + ChatColor.GOLD + "EasyMessenger" + ChatColor.RED + "==============");
	        player.sendMessage(ChatColor.RED + "                      " + ChatColor.GOLD + "Version: " + ChatColor.WHITE + pdfFile.getVersion());
	        // Reports the running flag, which embc maintains.
	        if (running == 1)
	          player.sendMessage(ChatColor.GREEN + "Auto Broadcast" + ChatColor.WHITE + " is ON!");
	        else
	          player.sendMessage(ChatColor.GREEN + "Auto Broadcast" + ChatColor.WHITE + " is OFF!");

	        player.sendMessage(ChatColor.RED + "==========================================");
	    }
	    else if (commandLabel.equalsIgnoreCase("emreload")) {
	      if(!sender.hasPermission("easym.reload"))
	      {
	        sender.sendMessage(ChatColor.RED + "You dont have the permission" + " to use this command");
	        return true;
	      }
	      // The config is reloaded and the task is rescheduled with the new period only while
	      // broadcasting is on; the reply below is sent in both cases.
	      if (running == 1) {
	        this.getServer().getScheduler().cancelTask(tid);
	        reloadConfig();
	        final int timehour = this.getConfig().getInt("timehour") * 60 * 60;
	        final int timemin = this.getConfig().getInt("timemin") * 60;
	        final int timesec = this.getConfig().getInt("timesec");
	        final int timerun = timehour + timemin + timesec;
	        tid = this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
	        {
	          public void run()
	          {
	            try {
	              EasyMessenger.this.broadcastMessage("plugins/EasyMessenger/messages.txt");
	            }
	            catch (IOException localIOException)
	            {
	            }
	          }
	        }
	        , 0L, timerun * 20);
	      }
	      player.sendMessage(ChatColor.GREEN + "[EasyMessenger] " + ChatColor.WHITE + " is Now Reloaded!");
	    }
	    else {
	      // Arguments are joined with single spaces. For example, /em hello all gives "hello all".
	      // The reminder is then sent once, and the permission is checked only after it.
	      if (commandLabel.equalsIgnoreCase("em")) {
	        String message = "";
	        for (String part : args) {
	          if (message != "") {
	            message += " ";
	          }
	          message += part;
	        }
	        player.sendMessage(ChatColor.RED + "Remember Create the messages.txt in EasyMessenger file, then you can use The Auto Broadcast :)");
	        if (!sender.hasPermission("easym.m")) {
	          sender.sendMessage(ChatColor.RED + "You dont have the permission" + " to use this command");
	          return true;
	        }
	        // Produces "[BROADCASTER] message" with the name taken from the config. For example,
	        // /em hello all with BROADCASTER set to Server sends "[Server] hello all".
	        this.getServer().broadcastMessage(new StringBuilder().append(ChatColor.BLUE)
				.append("[")
				.append(ChatColor.AQUA)
				.append(this.getConfig().getString("BROADCASTER"))
				.append(ChatColor.BLUE)
				.append("]")
				.append(ChatColor.LIGHT_PURPLE)
				.append(" ")
				.append(message).toString());
	      }
	      else if (commandLabel.equalsIgnoreCase("emalert")) {
	        String message = "";
	        for (String part : args) {
	          if (message != "") {
	          	message += " ";
	          }
	          message += part;
	        }
	        player.sendMessage(ChatColor.RED + "Remember Create the messages.txt in EasyMessenger file to activate broadcast !");
	        // Unlike em, a sender without the permission gets only the reminder and no refusal
	        // message.
	        if (!sender.hasPermission("easym.m")) {
	          return true;
	        }
	        // Same shape as em, but with a fixed dark-red Alert tag in place of the configured
	        // broadcaster name.
	        this.getServer().broadcastMessage(new StringBuilder().append(ChatColor.BLUE)
					.append("[")
					.append(ChatColor.DARK_RED)
					.append("Alert")
					.append(ChatColor.BLUE)
					.append("]")
					.append(ChatColor.LIGHT_PURPLE)
					.append(" ")
					.append(message).toString());
	      }
	      // Because this matches the registered command name, any alias of emm reaches this
	      // branch. It is a separate if, not part of the else-if chain above.
	      if (cmd.getName().equalsIgnoreCase("emm")) {
	        if (!sender.hasPermission("easym.pm"))
	        {
	          sender.sendMessage(ChatColor.RED + "You dont have the permission" + " to use this command");
	          return true;
	        }if (sender.hasPermission("easym.pm") && (sender instanceof Player)){
              // With no target or no text, only the syntax line is sent.
              if (args.length == 0)
              {
                player.sendMessage(ChatColor.RED + "Syntax: /emm <PlayerName> <Msg>");
              }
              else if (args.length == 1)
              {
                player.sendMessage(ChatColor.RED + "Syntax: /emm <PlayerName> <Msg>");
              }
              else if (args.length > 1)
              {
                StringBuilder str = new StringBuilder();
                // Words after the target name are joined with trailing spaces, which trim removes
                // before sending. For example, /emm Steve hi &athere gives the target Steve the
                // text "hi there", with "there" in green.
                for (int i = 1; i < args.length; i++)
                {
                  str.append(args[i]).append(" ");
                }
                Player targetplayer = Bukkit.getPlayerExact(args[0]);
          		  if(targetplayer != null && targetplayer.isOnline()) {
          			  // The & codes in the private text are turned into colours; the sender's name
          			  // is shown before the arrow.
          			  targetplayer.sendMessage(ChatColor.GREEN + "[" + ChatColor.AQUA + "EasyMessenger" + ChatColor.GREEN + "]" + ChatColor.BOLD + " " + ChatColor.GOLD + sender.getName() + "  > " + ChatColor.GREEN + ChatColor.translateAlternateColorCodes('&', str.toString().trim()));
          			  sender.sendMessage(ChatColor.RED + "Succesfully sended message to " + targetplayer.getName());
          		  }else {
          			  // When no player was found, the typed name from args[0] is echoed back.
          			  sender.sendMessage(ChatColor.GREEN + "[" + ChatColor.AQUA + "EasyMessenger" + ChatColor.GREEN + "]" + " " + ChatColor.RED + (targetplayer != null ? targetplayer.getName() : args[0]) + "Is Not Online !" );
          		  }
	              }
	            }
	        }
	      if (commandLabel.equalsIgnoreCase("emplayer")){
	        // Returning false makes Bukkit show the command's usage.
	        if (args.length == 0) {
	          return false;
	        }
	        if ((sender instanceof Player)){
	      	Player targetplayer = Bukkit.getPlayerExact(args[0]);
	      	if(targetplayer != null && targetplayer.isOnline()){
	            player.sendMessage(ChatColor.RED  + "Info of : " + targetplayer.getName());
	            // getExp gives progress within the current level as a fraction from 0 to 1.
	            player.sendMessage(ChatColor.GREEN  + "Exp Level : " + targetplayer.getExp());
	            player.sendMessage(ChatColor.GREEN  + "Gamemode : " + targetplayer.getGameMode());
	            player.sendMessage(ChatColor.GREEN  + "OP : " + targetplayer.isOp());
	            // The lookup above already required the player to be online, so this line shows
	            // true whenever it is printed.
	            player.sendMessage(ChatColor.GREEN  + "Online : " + targetplayer.isOnline());
	            player.sendMessage(ChatColor.GREEN  + "Flying : " + targetplayer.isFlying());
	            player.sendMessage(ChatColor.GREEN  + "Banned : " + targetplayer.isBanned());
	            player.sendMessage(ChatColor.GREEN  + "Fly Speed : " + targetplayer.getFlySpeed());
	          }
	        }
	      }
	    }
	    // Matched case-sensitively, unlike the other labels. With arguments present nothing
	    // toggles and it returns false, so Bukkit shows the command's usage text.
	    if (commandLabel.equals("freeze"))
	    {
	        if (args.length == 0)
	        {
	            // A sender without the permission gets no reply. A successful toggle also sends no
	            // message; it only flips the flag BukkitListener reads.
	            if (!player.hasPermission("easym.freeze"))
	            {
	                return true;
	            }
	            else if (!this.freeze)
	            {
	                this.freeze = true;
	            }
	            else
	            {
	                this.freeze = false;
	            }
	            return true;
	        }
	        return false;
	    }
	    
	    // Runs for any player, op or not, since it sits outside the op-gated chain.
	    if (commandLabel.equalsIgnoreCase("emhelp")){
	      player.sendMessage(ChatColor.RED + "==========================================");
	      player.sendMessage(ChatColor.RED + "==============" + ChatColor.GOLD + "EasyMessenger" + ChatColor.RED + "==============");
		  player.sendMessage(ChatColor.GREEN  + "Auto Broadcast is not working ?, You need to create in the EasyMessenger Folder the messages.txt");
		  player.sendMessage(ChatColor.RED + "==========================================");
		  player.sendMessage(ChatColor.GREEN  + "Change game mode messages are included ! This will be in the console when someone changes gamemode.");
	    }
	    // Toggles the chat flag. Setting it true blocks non-op chat, which is why the first toggle
	    // reports "Disabled". Like freeze, arguments bring only the usage text.
	    if (commandLabel.equalsIgnoreCase("chat"))
	    {
	        if (args.length == 0)
	        {
	            // A sender without the permission returns silently with no reply.
	            if (!player.hasPermission("easym.chat"))
	            {
	                return true;
	            }
	            else if (!this.chat)
	            {
	            	this.chat = true;
	                player.sendMessage(ChatColor.AQUA + "Chat Has been" + ChatColor.RED + " Disabled");
	            }
	            else
	            {
	                player.sendMessage(ChatColor.AQUA + "Chat Has been" + ChatColor.GREEN + " Enabled");
	                this.chat = false;
	            }
	            return true;
	        }
	        return false;
	    }
	    // Every other label reaches this point, so Bukkit never shows usage for it.
	    return true;
	}
}
