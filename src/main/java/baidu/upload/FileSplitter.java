/*
 * Splits, copies and hashes files from local storage or from a USB drive opened through libaums,
 * writing results under a target directory. The splitters read a source in large batches or blocks
 * and write each one out as smaller piece files, collecting the piece paths in order.
 * copyInParallel reads up to ten chunks of a USB file at once, one thread per chunk, each with its
 * own stream. A single thread then appends those chunks in order to one output file before the
 * next round starts. That copy coordinates through static state (pendingChunks and
 * writeInProgress), so calls to it must not overlap.
 */
package baidu.upload;

import android.util.Log;

import com.peltebex.halozhuge.baidusdk.bean.WriteChunk;

import log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import me.jahnen.libaums.core.fs.UsbFile;
import me.jahnen.libaums.core.fs.UsbFileInputStream;

public class FileSplitter {

    // 每批读取的字节数（40 MB）
    private static final long CHUNK_SIZE = 41943040L;

    /**
     * Cuts a local file into pieces of at most size bytes, reading it one 40 MiB batch at a time,
     * and returns absolute piece paths in batch-then-piece order. size must be positive because it
     * divides the batch length, and an empty file throws RuntimeException. Pieces never cross a
     * batch boundary: a 100 MiB file with 4 MiB pieces gives 10 pieces each for batches 0 and 1
     * and 5 for the 20 MiB batch 2.
     */
    public static List<String> splitLocalFile(File file, File savePath, int size) throws Exception {
        List<String> childList = new ArrayList<>();
        if (file.length() == 0) {
            throw new RuntimeException("文件不符合拆分要求");
        }
        // Rounds up so a partial final batch is counted, e.g. 100 MiB / 40 MiB = 2.5 becomes 3.
        int tempMainCount = new BigDecimal(file.length()).divide(new BigDecimal(CHUNK_SIZE), 0, RoundingMode.UP).intValue();
        FileInputStream fis = new FileInputStream(file);
        for (int i = 0; i < tempMainCount; i++) {
            byte[] mainTempBytes;
            if (i == tempMainCount - 1) {
                // 长度正好是整批时，最后一批也是整批
                long rest = file.length() % CHUNK_SIZE;
                mainTempBytes = new byte[(int) (rest == 0 ? CHUNK_SIZE : rest)];
            } else {
                mainTempBytes = new byte[(int) CHUNK_SIZE];
            }
            fis.read(mainTempBytes);
            // Ceiling division of the batch length by size, with the last piece taking the
            // remainder; a 10-byte batch with size 4 gives pieces of 4, 4 and 2 bytes.
            int count = mainTempBytes.length % size == 0 ? mainTempBytes.length / size :
                    mainTempBytes.length / size + 1;//拆分的个数
            for (int j = 0; j < count; j++) {
                // Batch and piece indexes are joined with a "-" separator. Example: batch 1, piece 2
                // gives "-temp-1-2".
                String subName = file.getName() + "-temp-" + i + "-" + j;
                File subFile = new File(savePath, subName);
                byte[] bytes;
                if (j != count - 1)
                    bytes = Arrays.copyOfRange(mainTempBytes, j * size, size * (j + 1));
                else
                    bytes = Arrays.copyOfRange(mainTempBytes, j * size, mainTempBytes.length);
                // Each piece is written and closed before the next, and an existing file with the
                // same name is truncated.
                FileOutputStream fosTemp = new FileOutputStream(subFile);
                fosTemp.write(bytes);
                fosTemp.close();
                childList.add(subFile.getAbsolutePath());
                Logger.log("HLBaiduFileUtils", "输出子文件 %s,其大小是 %d,每个的大小是%d\n", subFile.getAbsoluteFile(), subFile.length(), bytes.length);
            }
        }
        fis.close();
        return childList;
    }

    // 单纯copy文件
    public static void copyFromUsb(UsbFile originFile, File saveDirFile, String saveFileName, int size, int startPosition) throws IOException {
        // Copies the whole USB file from its start into saveDirFile/saveFileName, size bytes per
        // read; size sets both the buffer and the array and must be positive.
        UsbFileInputStream usb = new UsbFileInputStream(originFile);
        BufferedInputStream bis = new BufferedInputStream(usb, size);
        byte[] content = new byte[size];
        File desFile = new File(saveDirFile, saveFileName);
        FileOutputStream fos = new FileOutputStream(desFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        int i;
        try {
            while ((i = bis.read(content)) != -1) {
                bos.write(content, 0, i);
            }
        } finally {
            // Nested finally closes the input even if closing, and so flushing, the output throws.
            try {
                bos.close();
            } finally {
                bis.close();
            }
        }
    }


    // 计算文件的 MD5
    public static String computeMd5(File file) {
        // Returns null for a missing path, a directory or any failure while hashing, so callers
        // must check for null.
        if (file.exists() && file.isFile()) {
            MessageDigest digest;
            FileInputStream in;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // Only the len bytes actually read are fed to the digest, so a short final read
                // adds no stale buffer bytes.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Signum 1 keeps the value non-negative. %032x keeps leading zeros, so the
            // result is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } else {
            return null;
        }
    }


    //待写入的数据
    public static List<WriteChunk> pendingChunks;

    /**
     * Raised by copyInParallel before each round's threads start and cleared by the thread that
     * writes the round or by one whose read fails; volatile so the main thread's polling loop sees
     * the change.
     */
    public static volatile boolean writeInProgress = true;

    /**
     * Copies the USB file through a 512-byte buffer into savePath/test.mp4, looping once per 40
     * MiB batch of its length; the first pass truncates the file, later passes append, and each
     * pass reads the shared stream until read returns -1. An empty file throws RuntimeException.
     */
    public static List<String> splitUsbFileBatch(UsbFile file, File savePath, int size) throws Exception {
        List<String> childList = new ArrayList<>();
        if (file.getLength() == 0) {
            throw new RuntimeException("文件不符合拆分要求");
        }
        int tempMainCount = new BigDecimal(file.getLength()).divide(new BigDecimal(CHUNK_SIZE), 0, RoundingMode.UP).intValue(); // main文件分批的数量
        Logger.log("HLBaiduFileUtils", "主文件需要分批拆分的次数：" + tempMainCount);
        byte[] mainTempBytes = new byte[(int) CHUNK_SIZE];
        // 读取文件
        UsbFileInputStream fis = new UsbFileInputStream(file);
        for (int i = 0; i < tempMainCount; i++) {
            if (i == tempMainCount - 1) {
                mainTempBytes = new byte[(int) (file.getLength() % CHUNK_SIZE)];
            } else {
                mainTempBytes = new byte[(int) CHUNK_SIZE];
            }
            Logger.log("HLBaiduFileUtils", file.getLength());
            byte[] smallTempBytes = new byte[512];
            File subFile = new File(savePath, "test.mp4");
            FileOutputStream fosTemp = new FileOutputStream(subFile, i > 0);
            int readLength;
            while ((readLength = fis.read(smallTempBytes)) != -1) {
                fosTemp.write(smallTempBytes, 0, readLength);
            }
            fosTemp.close();
        }
        return childList;
    }
    //并行读取读取文件，并保存到本地
    public static List<String> copyInParallel(final UsbFile usbFile, File savePathFile, final int chunkSize, final int cpuNum) throws Exception {
        // Resets the shared pending list, then copies the USB file into savePathFile under its own
        // name in rounds of at most ten chunkSize chunks. Example: a 2,500-byte file with
        // chunkSize 100 runs rounds at offsets 0, 1000 and 2000, the last with 5 chunks. A failed
        // read in any thread makes the method throw IOException once the round's polling ends.
        pendingChunks = new LinkedList<>();
        List<String> subFileList = new ArrayList<>();
        if (usbFile.getLength() == 0) {
            throw new RuntimeException("文件不符合拆分要求");
        }
        String subName = usbFile.getName();
        File subFile = new File(savePathFile, subName);
        FileOutputStream fosTemp = new FileOutputStream(subFile);
        final BufferedOutputStream out = new BufferedOutputStream(fosTemp);
        // 每轮最多读取 10 个块
        final byte[][] chunkData = new byte[10][chunkSize];
        // counter counts finished reads in the current round and is reset at the top of each
        // round; readFailed is never reset, and once set it ends the copy.
        final AtomicInteger counter = new AtomicInteger(0);
        final AtomicBoolean readFailed = new AtomicBoolean(false);
        long offset = 0;
        while (offset < usbFile.getLength()) {
            counter.set(0);
            // 剩余的数据
            long remainPacket = usbFile.getLength() - offset;
            // 剩余块数
            int blockCount = new BigDecimal(remainPacket).divide(new BigDecimal(chunkSize), 0, RoundingMode.UP).intValue();
            if (blockCount > 10) {
                blockCount = 10;
            }
            // Raised before any thread starts, so a thread that finishes at once cannot have its
            // clearing overwritten afterwards.
            writeInProgress = true;
            //开启读取线程
            for (int i = 0; i < blockCount; i++) {
                final int index = i;
                // Round values are copied into finals for the anonymous Runnable, because offset
                // changes between rounds.
                final long baseLength = offset;
                final int length = blockCount;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each thread reads the chunk at offset + chunkSize × index into its
                            // own row through a separate stream, so threads share no read
                            // position.
                            readChunkAt(usbFile, baseLength + (long) chunkSize * index, chunkData[index]);
                            int readCount = counter.incrementAndGet();
                            // Only the thread whose increment reaches the round's chunk count
                            // writes, so every row is filled first and one thread writes rows 0 to
                            // length-1 in order.
                            if (readCount == length) {
                                //等所有线程读完再按顺序一起写
                                for (int j = 0; j < length; j++) {
                                    // Rows are cut at the file end, so only file bytes are written.
                                    out.write(chunkData[j], 0, (int) Math.min(chunkSize, usbFile.getLength() - baseLength - (long) chunkSize * j));
                                }
                                writeInProgress = false;
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            readFailed.set(true);
                            writeInProgress = false;
                        }
                    }
                }).start();
            }
            //等待本轮写入完成
            while (writeInProgress) {
                // Polls every 500 ms until the writing thread or a failing thread clears the flag.
                Thread.sleep(500);
            }
            if (readFailed.get()) {
                throw new IOException("chunk read failed");
            }
            // Advances by the chunks handed out this round; with a partial last chunk this passes
            // the file length, which ends the loop.
            offset += chunkSize * blockCount;
        }
        out.close();
        return subFileList;
    }

    @SneakyThrows
    public static void readChunkQuiet(UsbFile usbFile, int start, byte[] bytes) {
        readChunk(usbFile, start, bytes);
    }

    /**
     * Opens a new stream on each call, so it asks to skip start bytes from the file's beginning
     * and then makes one read into bytes, with the buffer sized to the array. The log line records
     * array length, start and the stream's available count.
     */
    public static void readChunk(UsbFile usbFile, int start, byte[] bytes) throws IOException {
        UsbFileInputStream fis = new UsbFileInputStream(usbFile);
        BufferedInputStream bis = new BufferedInputStream(fis, bytes.length);
        Log.e("readChunk", bytes.length + "|" + start + "|" + bis.available());
        try {
            bis.skip(start);
            bis.read(bytes);
        } finally {
            bis.close();
        }
    }

    /**
     * Works like readChunk but takes a long start and does not log; copyInParallel's worker
     * threads call it, each getting its own stream.
     */
    private static void readChunkAt(UsbFile usbFile, long start, byte[] bytes) throws IOException {
        UsbFileInputStream fis = new UsbFileInputStream(usbFile);
        BufferedInputStream bis = new BufferedInputStream(fis, bytes.length);
        try {
            bis.skip(start);
            bis.read(bytes);
        } finally {
            bis.close();
        }
    }

    // 按区块把 U 盘文件拆分成多个子文件
    public static List<String> splitIntoBlocks(UsbFile file, File savePath, int mainBlock, int subBlock) throws Exception {
        // Splits a USB file into parts of perTimeCount blocks of mainBlock bytes, named
        // name-temp-0, name-temp-1 and so on, and returns their absolute paths in order.
        // perTimeCount is the integer quotient subBlock / mainBlock. Example: length 2,550,
        // mainBlock 100 and subBlock 1000 give 26 blocks and parts of 10, 10 and 6 blocks.
        List<String> childList = new ArrayList<>();
        if (file.getLength() == 0) {
            throw new RuntimeException("文件不符合拆分要求");
        }
        int blockCount = new BigDecimal(file.getLength()).divide(new BigDecimal(mainBlock), 0, RoundingMode.UP).intValue(); // main文件分区块的数量
        Logger.log("HLBaiduFileUtils", "文件的区块数量：" + blockCount);
        int perTimeCount = subBlock / mainBlock; // 一个文件的区块数量
        // 字节数组大小是一个区块的大小
        byte[] blockContent = new byte[mainBlock];
        // 读取文件
        UsbFileInputStream fis = new UsbFileInputStream(file);
        Logger.log("HLBaiduFileUtils", "一个文件的区块数量：" + perTimeCount);
        int perHasWriteTime = 0;
        for (int i = 0; i < blockCount; i += perTimeCount) {
            String subName = file.getName();
            String partName = subName + "-temp-" + perHasWriteTime;
            File subFile = new File(savePath, partName);
            FileOutputStream fosTemp = new FileOutputStream(subFile);
            int mid;
            // 最后剩下的不足一个子文件的，也是直接把剩余的写进去
            if (blockCount - i >= perTimeCount) {
                mid = perTimeCount;
            } else {
                mid = blockCount - i;
            }
            // 不足 100 个区块的余数部分逐块单独写入
            int singleWriteCount = mid % 100;
            // In each part the first mid - singleWriteCount blocks, a multiple of 100, are staged
            // here and written 100 at a time, and the rest are written one by one. Example: mid
            // 250 gives staged writes after k = 99 and k = 199, then single writes for blocks 200
            // to 249.
            byte[] largeVideoBytes = new byte[mainBlock * 100];
            Logger.log("HLBaiduFileUtils", "写入：" + partName + "\n吸入区块数量：" + mid);
            for (int k = 0; k < mid; k++) {
                fis.read(blockContent);
                // Counts the bytes of block i + k that lie inside the file, so only the file's
                // final block can be shorter; length 2,550 with mainBlock 100 gives 50 for block
                // 25.
                int blockLength = (int) Math.min(mainBlock, file.getLength() - (long) (i + k) * mainBlock);
                if (mid - k > singleWriteCount) {
                    System.arraycopy(blockContent, 0, largeVideoBytes, (k % 100) * mainBlock, mainBlock);
                    if ((k + 1) % 100 == 0 && k != 0) {
                        // Writes the 99 full staged blocks plus only the file bytes of the current
                        // block.
                        fosTemp.write(largeVideoBytes, 0, 99 * mainBlock + blockLength);
                    }
                } else {
                    // Only the block's file bytes are written, so the last block may be shorter.
                    fosTemp.write(blockContent, 0, blockLength);
                }
                Logger.log("HLBaiduFileUtils", "写入中：" + partName + "|" + k + "/" + mid);
            }
            // Each part is closed before its path is added, and the next part opens a new
            // FileOutputStream.
            fosTemp.close();
            childList.add(subFile.getAbsolutePath());
            perHasWriteTime++;
        }
        fis.close();
        return childList;
    }
}
